package me.Tellera.WorldManager.Commands;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.Tellera.WorldManager.Main;
import me.Tellera.WorldManager.WorldManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitRunnable;

public class WorldManagerCommand implements CommandExecutor {

	private static Main main;
	private Map<CommandSender, World> waitingForDeleteConfirmation = new HashMap<CommandSender, World>();
	private Map<CommandSender, World> waitingForRestoreConfirmation = new HashMap<CommandSender, World>();
	private WorldManager manager;

	public WorldManagerCommand(Main instance) {
		main = instance;
		manager = new WorldManager(main);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (label.equalsIgnoreCase("worldmanager") || label.equalsIgnoreCase("wm")) {
			if (args.length > 0) {
				if (args[0].equalsIgnoreCase("create")) {
					if (args.length > 1) {
						String name = args[1];
						WorldType type = WorldType.valueOf(main.getConfig().getString("defaults.worldType"));
						Boolean generateStructures = main.getConfig().getBoolean("defaults.generateStructures");
						World.Environment environment = World.Environment.NORMAL;
						if (args.length > 3) {
							if (isBoolean(args[3])) {
								generateStructures = Boolean.valueOf(args[3]);
							} else {
								sender.sendMessage(
										ChatColor.RED + "Usage: /worldmanager create <name> <type> (optional)<generateStructures>");
								return true;
							}
						}
						if (args.length > 2) {
							if (isWorldType(args[2])) {
								if (args[2].equals("NETHER") || args[2].equals("THE_END")) {
									environment = World.Environment.valueOf(args[2]);
								}
								type = WorldType.valueOf(args[2]);
							} else {
								sender.sendMessage(ChatColor.RED + "Invalid world type " + args[2]);
								sender.sendMessage(ChatColor.RED
										+ "Valid world types: NORMAL, FLAT, AMPLIFIED, LARGE_BIOMES, NETHER, THE_END");
								sender.sendMessage(
										ChatColor.RED + "Usage: /worldmanager create <name> <type> (optional)<generateStructures>");
								return true;
							}
						}
						manager.createWorld(name, type, generateStructures, environment);
						sender.sendMessage(ChatColor.GOLD + "World created: " + name + " World Type: " + type.getName()
								+ " Generate Structures: " + generateStructures);
						return true;
					} else {
						sender.sendMessage(
								ChatColor.RED + "Usage: /worldmanager create <name> <type> (optional)<generateStructures>");
					}
					return true;
				} else if (args[0].equalsIgnoreCase("delete")) {
					if (args.length > 1) {
						if (isWorld(args[1])) {
							Boolean requiresConfirmation = main.getConfig()
									.getBoolean("requiresConfirmation");
							World world = Bukkit.getWorld(args[1]);
							if (requiresConfirmation) {
								waitingForDeleteConfirmation.put(sender, world);
								cancelConfirmation(sender);
								sender.sendMessage(ChatColor.RED
										+ "WARINING: THIS WILL PERMANENTLY DELETE THE WORLD FILE");
								sender.sendMessage(ChatColor.RED + "Type \"/worldmanager confirm\" to confirm deletion");
								return true;
							} else {
								manager.deleteWorld(world);
								sender.sendMessage(ChatColor.GOLD + "World deleted: " + world.getName());
								return true;
							}
						} else {
							sender.sendMessage(ChatColor.RED + "Invalid world name " + args[1]);
							sender.sendMessage(ChatColor.RED + "Usage: /worldmanager delete <world name>");
							return true;
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Usage: /worldmanager delete <world name>");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("confirm")) {
					if (waitingForDeleteConfirmation.containsKey(sender)) {
						World world = waitingForDeleteConfirmation.get(sender);
						manager.deleteWorld(world);
						sender.sendMessage(ChatColor.GOLD + "World deleted: " + world.getName());
						waitingForDeleteConfirmation.remove(sender);
						return true;
					} else if (waitingForRestoreConfirmation.containsKey(sender)) {
						World world = waitingForRestoreConfirmation.get(sender);
						manager.restoreWorld(world);
						sender.sendMessage(ChatColor.GOLD + "World restored: " + world.getName());
						waitingForRestoreConfirmation.remove(sender);
						return true;
					} else {
						sender.sendMessage(ChatColor.RED + "There is nothing to confirm!");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("copy")) {
					if (args.length > 2) {
						if (isWorld(args[1])) {
							World world = Bukkit.getWorld(args[1]);
							manager.copyWorld(world, args[2]);
							sender.sendMessage(
									ChatColor.GOLD + "World: " + world.getName() + " copied to: " + args[2]);
							return true;
						} else {
							sender.sendMessage(ChatColor.RED + "Invalid world name " + args[1]);
							sender.sendMessage(
									ChatColor.RED + "Usage: /worldmanager copy <source world name> <copied world name>");
							return true;
						}
					} else {
						sender.sendMessage(
								ChatColor.RED + "Usage: /worldmanager copy <source world name> <copied world name>");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("import")) {
					if (args.length > 1) {
						File file = new File(args[1]);
						if (file.exists()) {
							manager.importWorld(file);
							sender.sendMessage(ChatColor.GOLD + "World " + args[1] + " imported");
							return true;
						} else {
							sender.sendMessage(ChatColor.RED + "World file " + args[1] + " does not exist");
							sender.sendMessage(ChatColor.RED + "Usage: /worldmanager import <world name>");
							return true;
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Usage: /worldmanager import <world name>");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("backup")) {
					if (args.length > 1) {
						if (isWorld(args[1])) {
							World world = Bukkit.getWorld(args[1]);
							manager.backupWorld(world);
							sender.sendMessage(ChatColor.GOLD + "Back up saved of world: " + args[1]);
							return true;
						} else {
							sender.sendMessage(ChatColor.RED + "World " + args[1] + " does not exist");
							sender.sendMessage(ChatColor.RED + "Usage: /worldmanager backup <world name>");
							return true;
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Usage: /worldmanager backup <world name>");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("reload")) {
					main.reloadConfig();
					sender.sendMessage(ChatColor.GOLD + "Config reloaded");
					return true;
				} else if (args[0].equalsIgnoreCase("restore")) {
					if (args.length > 1) {
						File backup = new File(manager.getBackupDirectory().getAbsolutePath() + "/" + args[1]);
						if (!backup.exists()) {
							sender.sendMessage(ChatColor.RED + "No backup found");
							sender.sendMessage(
									ChatColor.RED + "type \"/worldmanager backup <world name>\" to backup the world first");
							return true;
						}
						if (isWorld(args[1])) {
							Boolean requiresConfirmation = main.getConfig().getBoolean("requiresConfirmation");
							World world = Bukkit.getWorld(args[1]);
							if (requiresConfirmation) {
								waitingForRestoreConfirmation.put(sender, world);
								cancelConfirmation(sender);
								sender.sendMessage(ChatColor.RED
										+ "WARINING: THIS WILL PERMANENTLY REPLACE THE WORLD FILE WITH A BACKUP");
								sender.sendMessage(ChatColor.RED + "Type \"/worldmanager confirm\" to confirm deletion");
								return true;
							} else {
								manager.restoreWorld(world);
								sender.sendMessage(ChatColor.GOLD + "World restored: " + world.getName());
								return true;
							}
						} else {
							manager.importBackup(backup);
							sender.sendMessage(ChatColor.GOLD + "World restored: " + backup.getName());
							return true;
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Usage: /worldmanager restore <world name>");
						return true;
					}
				}
			}
			sender.sendMessage(ChatColor.RED + "Usage: /worldmanager <create|delete|copy|backup|import|restore>");
			return true;
		}
		return false;
	}

	public void cancelConfirmation(CommandSender sender) {
		new BukkitRunnable() {
			@Override
			public void run() {
				if (waitingForDeleteConfirmation.containsKey(sender)) {
					sender.sendMessage(ChatColor.RED + "World deletion canceled");
					waitingForDeleteConfirmation.remove(sender);
				}
				if (waitingForRestoreConfirmation.containsKey(sender)) {
					sender.sendMessage(ChatColor.RED + "World restoration canceled");
					waitingForRestoreConfirmation.remove(sender);
				}
			}
		}.runTaskLater(main, 400L);
	}

	public boolean isWorld(String w) {
		try {
			World world = Bukkit.getWorld(w);
			if (world != null) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isWorldType(String t) {
		try {
			WorldType.valueOf(t);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isBoolean(String b) {
		return "true".equalsIgnoreCase(b) || "false".equalsIgnoreCase(b);
	}
}
