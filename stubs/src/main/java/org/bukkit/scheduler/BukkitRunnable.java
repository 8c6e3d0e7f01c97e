// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only what WorldManager and its tests call.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    /** Runs this task on the server's thread that many ticks (20 a second) from now. */
    public void runTaskLater(JavaPlugin plugin, long delay) {
        // Void here; Bukkit returns a BukkitTask.
        plugin.getServer().runTaskLater(this, delay);
    }
}
