// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only what WorldManager and its tests call.
package org.bukkit;

public enum Material {
    AIR, OBSIDIAN
}
