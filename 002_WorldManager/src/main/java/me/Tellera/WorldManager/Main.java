package me.Tellera.WorldManager;

import me.Tellera.WorldManager.Commands.WorldManagerCommand;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	@Override
	public void onEnable() {
		getCommand("worldmanager").setExecutor(new WorldManagerCommand(this));

		saveDefaultConfig();
	}

	@Override
	public void onDisable() {
	}

}
