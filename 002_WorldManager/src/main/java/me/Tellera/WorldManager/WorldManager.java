package me.Tellera.WorldManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.entity.Player;

public class WorldManager {
	private static Main main;

	public WorldManager(Main instance) {
		main = instance;
	}

	public WorldManager() {
	}

	public World createWorld(String name, WorldType type, Boolean generateStructures, World.Environment environment) {
		WorldCreator creator = new WorldCreator(name);
		if (generateStructures) {
			creator.generateStructures(true);
		} else {
			creator.generateStructures(false);
		}
		creator.type(type);
		creator.environment(environment);
		return Bukkit.createWorld(creator);
	}

	public World importWorld(File file) {
		String name = file.getName();
		WorldCreator creator = new WorldCreator(name);
		creator.generateStructures(main.getConfig().getBoolean("defaults.generateStructures"));
		return Bukkit.createWorld(creator);
	}

	public void deleteWorld(World world) {
		for (Player player : world.getPlayers()) {
			player.kickPlayer("This world has been deleted");
		}
		File worldFile = world.getWorldFolder();
		Bukkit.unloadWorld(world, false);
		deleteDirectory(worldFile);

		System.out.println("Deleted " + world.getName());
	}

	public void copyWorld(World sourceWorld, String copiedWorldName) {
		try {
			File sourceWorldFile = sourceWorld.getWorldFolder();
			File copiedWorldFile = new File(copiedWorldName);
			copyDirectory(sourceWorldFile.getAbsolutePath(), copiedWorldFile.getAbsolutePath());

			File uid = new File(copiedWorldFile.getName() + "/uid.dat");
			if (uid.exists())
				uid.delete();

			importWorld(copiedWorldFile);

			System.out.println("World " + sourceWorld.getName() + " copied to " + copiedWorldName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void backupWorld(World world) {
		try {
			world.save();
			File worldFile = world.getWorldFolder();
			File backupFile = new File(getBackupDirectory().getAbsolutePath() + "/" + world.getName());
			if (backupFile.exists()) {
				deleteDirectory(backupFile);
			}
			backupFile.mkdirs();

			copyDirectory(worldFile.getAbsolutePath(), backupFile.getAbsolutePath());

			importBackup(backupFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void importBackup(File backup) {
		File world = new File(main.getServer().getWorldContainer() + "/" + backup.getName());
		world.mkdirs();

		try {
			copyDirectory(backup.getAbsolutePath(), world.getAbsolutePath());
			importWorld(world);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void restoreWorld(World world) {
		for (Player player : world.getPlayers()) {
			player.kickPlayer("This world has been reset");
		}
		Bukkit.unloadWorld(world, false);

		File backup = new File(getBackupDirectory().getAbsolutePath() + "/" + world.getName());
		File worldFile = world.getWorldFolder();
		worldFile = clearDirectory(worldFile);

		try {
			copyDirectory(backup.getAbsolutePath(), worldFile.getAbsolutePath());
			importWorld(worldFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public File getBackupDirectory() {
		String path = main.getDataFolder().getAbsolutePath() + "/World Backups";
		File file = new File(path);
		file.mkdirs();
		return file;
	}

	private static void copyDirectory(String sourceDirectoryLocation, String destinationDirectoryLocation)
			throws IOException, FileSystemException {
		Files.walk(Paths.get(sourceDirectoryLocation)).forEach(source -> {
			Path destination = Paths.get(destinationDirectoryLocation,
					source.toString().substring(sourceDirectoryLocation.length()));
			try {
				Files.copy(source, destination);
			} catch (Exception e) {
			}
		});
	}

	private static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	// Removes everything inside the directory but keeps the directory itself
	private static File clearDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path);
	}
}
