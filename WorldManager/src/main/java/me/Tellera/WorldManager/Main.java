/*
 * Serves as the plugin entry point. On enable it registers the worldmanager command, its tab
 * completer and the portal listener, writes the default config, and opens the portal and world
 * file data stores. It then loads recorded worlds that exist but are not loaded yet.
 */
package me.Tellera.WorldManager;

import me.Tellera.WorldManager.Commands.WorldManagerCommand;
import me.Tellera.WorldManager.Commands.WorldManagerTabCompleter;
import me.Tellera.WorldManager.Events.PortalEvent;
import me.Tellera.WorldManager.Files.PortalData;
import me.Tellera.WorldManager.Files.WorldFileData;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    public PortalData portalData;
    public WorldFileData worldFileData;

    @Override
    public void onEnable() {
        getCommand("worldmanager").setExecutor(new WorldManagerCommand(this));
        getCommand("worldmanager").setTabCompleter(new WorldManagerTabCompleter());
        getServer().getPluginManager().registerEvents(new PortalEvent(this), this);

        saveDefaultConfig();
        portalData = new PortalData(this);
        worldFileData = new WorldFileData(this);
        // This no-argument WorldManager works only because the command constructed above has
        // already set WorldManager's static plugin field. loadWorlds also needs worldFileData,
        // which is assigned just before it.
        WorldManager worldManager = new WorldManager();
        System.out.println("[WorldManager] Importing worlds");
        worldManager.loadWorlds();
    }

    @Override
    public void onDisable() {
    }
}
