// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only what WorldManager and its tests call.
// A plain player: a name and the place where it stands; a kick is printed and takes it off the worlds.
package org.bukkit.entity;

import org.bukkit.Location;

public class Player {
    private final String name;
    private Location location;

    public Player(String name) {
        this.name = name;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Void here; Bukkit's teleport returns whether it succeeded.
     */
    public void teleport(Location location) {
        this.location = location;
    }

    public void kickPlayer(String message) {
        System.out.println(name + " was kicked: " + message);
        location = null;
    }
}
