// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only what WorldManager and its tests call.
package org.bukkit.event.player;

import org.bukkit.Location;

public class PlayerPortalEvent {
    private final Location from;
    private Location to;
    private final PlayerTeleportEvent.TeleportCause cause;
    private boolean canCreatePortal;

    /**
     * No player argument, unlike Bukkit's constructor.
     */
    public PlayerPortalEvent(Location from, Location to, PlayerTeleportEvent.TeleportCause cause) {
        this.from = from;
        this.to = to;
        this.cause = cause;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
    }

    public void setTo(Location to) {
        this.to = to;
    }

    public PlayerTeleportEvent.TeleportCause getCause() {
        return cause;
    }

    public void setCanCreatePortal(boolean canCreatePortal) {
        this.canCreatePortal = canCreatePortal;
    }
}
