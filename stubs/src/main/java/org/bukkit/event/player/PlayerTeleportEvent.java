// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only what WorldManager and its tests call.
package org.bukkit.event.player;

public class PlayerTeleportEvent {
    public enum TeleportCause {
        NETHER_PORTAL, END_PORTAL
    }
}
