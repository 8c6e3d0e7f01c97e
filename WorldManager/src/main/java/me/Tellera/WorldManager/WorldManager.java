package me.Tellera.WorldManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.entity.Player;

/**
 * Creates, imports, copies, backs up, restores and deletes worlds. It records each world's folder
 * as an absolute path under its name in worldFileData, so loadWorlds can load them again at start.
 */
public class WorldManager {
    /**
     * Static, so the constructor taking an instance sets it for every WorldManager. The
     * no-argument constructor leaves it as it was. Every public method but isWorld reads it.
     */
    private static Main main;
    public WorldManager(Main instance) {
        main = instance;
    }
    public WorldManager(){

    }

    /**
     * Creates a new world with the given parameters
     * @param name String name of the world
     * @param type WorldType type of the new world
     * @param generateStructures Whether to generate structures or not (E.x. villages, temples, mineshafts, etc.)
     * @param environment Environment enum type of the new world
     * @return The world
     */
    public World createWorld(String name, WorldType type, Boolean generateStructures, World.Environment environment){
        WorldCreator creator = new WorldCreator(name);
        // A null generateStructures throws NullPointerException here when it is unboxed.
        if(generateStructures) creator.generateStructures(true);
        else creator.generateStructures(false);

        creator.type(type);
        creator.environment(environment);
        // The path is recorded only after Bukkit returns the world, taken from the world's own
        // folder.
        World world = Bukkit.createWorld(creator);

        //file data
        main.worldFileData.getConfig().set(name, world.getWorldFolder().getAbsolutePath());
        main.worldFileData.saveConfig();

        return world;
    }

    /**
     * Imports an existing world into the server from the world folder
     * @param file Folder of the world
     * @return The world
     */
    public World importWorld(File file){
        String name = file.getName();
        WorldCreator creator = new WorldCreator(name);

        //set structures and environment
        creator.generateStructures(main.getConfig().getBoolean("defaults.generateStructures"));
        // The end check runs second, so a folder holding both DIM-1 and DIM1 loads as THE_END.
        // With neither, the creator keeps its default environment.
        File nether = new File(file.getAbsolutePath() + "/DIM-1");
        File end = new File(file.getAbsolutePath() + "/DIM1");
        if(nether.exists()) creator.environment(World.Environment.NETHER);
        if(end.exists()) creator.environment(World.Environment.THE_END);

        // The path is saved before the world is loaded, so it is recorded even if createWorld
        // throws.
        main.worldFileData.getConfig().set(name, file.getAbsolutePath());
        main.worldFileData.saveConfig();

        return Bukkit.createWorld(creator); //create the world
    }

    /**
     * Deletes a world entirely and removes it from the server
     * @param world The world to delete
     * @return false if the world could not be unloaded, and nothing was deleted
     */
    public boolean deleteWorld(World world){
        //kick all players
        for(Player player : world.getPlayers()){
            // Bukkit does not unload a world that still holds players, so they are kicked before
            // unloadWorld.
            player.kickPlayer("This world has been deleted");
        }

        // The folder is read while the world is still loaded. After a failed unload nothing is
        // deleted.
        File worldFile = world.getWorldFolder();
        // Changes are not saved, since the folder is about to be removed.
        if(!Bukkit.unloadWorld(world, false)) return false;
        // Once unloading succeeds, true is returned whatever deleteDirectory reports.
        deleteDirectory(worldFile);
        System.out.println("Deleted " + world.getName());
        return true;
    }

    /**
     * Copies an existing world to a new world
     * @param sourceWorld The world to copy
     * @param copiedWorldName Name of the new copied world
     */
    public void copyWorld(World sourceWorld, String copiedWorldName){
        try{
            File sourceWorldFile = sourceWorld.getWorldFolder();
            File copiedWorldFile = new File(copiedWorldName);
            copyDirectory(sourceWorldFile.getAbsolutePath(), copiedWorldFile.getAbsolutePath());//copy over all the files

            //remove uid.dat to avoid errors
            File uid = new File(copiedWorldFile.getName() + "/uid.dat");
            if(uid.exists()) uid.delete();

            // importWorld chooses the environment from the copied DIM-1/DIM1 folders and records
            // the path.
            importWorld(copiedWorldFile); //load the world
            System.out.println("World " + sourceWorld.getName() + " copied to " + copiedWorldName);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Backup an existing world
     * @param world The world to backup
     */
    public void backupWorld(World world){
        try{
            // Saved first, so the backup holds the world's current state rather than the last
            // autosave.
            world.save();
            File worldFile = world.getWorldFolder();
            File backupFile = new File(getBackupDirectory().getAbsolutePath() + "/" + world.getName());

            // Removing the old backup first keeps files deleted from the world since then out of
            // the new one.
            if(backupFile.exists()) {
                deleteDirectory(backupFile);
            }

            backupFile.mkdirs(); // create directories
            copyDirectory(worldFile.getAbsolutePath(), backupFile.getAbsolutePath());//copy over all the files

            // This copies the backup into a folder named after the world in the world container
            // and loads it. Files already there are kept, because copyDirectory skips existing
            // destinations.
            importBackup(backupFile); //import the backup into storage
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * import a world backup from the world file directory
     * @param backup the world backup directory
     */
    public void importBackup(File backup){
        File world = new File(main.getServer().getWorldContainer() + "/" + backup.getName());
        world.mkdirs();

        try {
            copyDirectory(backup.getAbsolutePath(), world.getAbsolutePath());
            importWorld(world);

            //file data
            main.worldFileData.getConfig().set(world.getName(), world.getAbsolutePath());
            main.worldFileData.saveConfig();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Restores the world to a previous backup
     * Note: The world must have been backed up first and the backup file must exist
     * @param world The world to restore
     * @return false if the world could not be unloaded, and nothing was restored
     */
    public boolean restoreWorld(World world){
        //kick all players
        for(Player player : world.getPlayers()){
            player.kickPlayer("This world has been reset");
        }

        if(!Bukkit.unloadWorld(world, false)) return false;

        // The backup is read from the same path backupWorld writes: backup directory, then the
        // world name.
        File backup = new File(getBackupDirectory().getAbsolutePath() + "/" + world.getName());
        File worldFile = world.getWorldFolder();
        // Clearing rather than deleting keeps the folder, so the copy and importWorld reuse the
        // path. Files added since the backup are gone afterwards.
        worldFile = clearDirectory(worldFile);

        try{
            copyDirectory(backup.getAbsolutePath(), worldFile.getAbsolutePath());
            importWorld(worldFile);
        }catch (IOException e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns the directory where each world backup is saved
     * @return File object of the backup directory
     */
    public File getBackupDirectory(){
        // The folder name contains a space. It sits in the plugin's data folder.
        String path = main.getDataFolder().getAbsolutePath() + "/World Backups";
        File file = new File(path);

        // Called on every use, so callers can count on the folder existing.
        file.mkdirs(); //make the folder if it doesn't exist
        return file;
    }

    /**
     * Loads all available worlds on the server
     */
    public void loadWorlds(){
        List<String> paths = new ArrayList<>();
        // Only top-level keys, the world names, are read. Keys with a null value are skipped.
        main.worldFileData.getConfig().getKeys(false).forEach(key -> {
            if(main.worldFileData.getConfig().getString(key) != null){
                paths.add(main.worldFileData.getConfig().getString(key));
            }
        });
        for(String path: paths){
            File file = new File(path);
            // Paths whose folder is gone are skipped, and worlds already loaded under that name
            // are not imported again.
            if(file.exists()){
                if(!isWorld(file.getName())){
                    importWorld(file);
                }
            }
        }
    }

    /**
     * copies a folder of files from one location to another, if the paths exist
     * @param sourceDirectoryLocation source location
     * @param destinationDirectoryLocation destination location
     * @throws IOException if the source directory cannot be walked
     */
    private static void copyDirectory(String sourceDirectoryLocation, String destinationDirectoryLocation)
            throws IOException, FileSystemException {
        // Files.walk gives the source folder first, and each directory before its contents, so
        // folders exist before the files copied into them.
        try (Stream<Path> sources = Files.walk(Paths.get(sourceDirectoryLocation))) {
            sources.forEach(source -> {
                    // The destination is the entry path with the source prefix cut off. With
                    // source "/srv/home", entry "/srv/home/region/r.mca" goes to destination +
                    // "/region/r.mca". The source folder itself maps to the destination.
                    Path destination = Paths.get(destinationDirectoryLocation, source.toString()
                            .substring(sourceDirectoryLocation.length()));
                    try {
                        // Without REPLACE_EXISTING, an existing destination throws and is left as
                        // it was. A directory entry creates an empty folder.
                        Files.copy(source, destination);
                    } catch (Exception e) {
                        //entries that fail to copy are skipped
                    }
                });
        }
    }

    /**
     * Deletes a folder of files if it exists
     * @param path File directory of folder to be deleted
     * @return Whether it was successful or not
     */
    private static boolean deleteDirectory(File path) {
        if (path.exists()) {
            // Contents go first, since File.delete only removes an empty directory.
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        // Returns false when the folder did not exist.
        return(path.delete());
    }

    /**
     * Clears a folder of all its contents but doesn't delete it
     * @param path File directory of folder
     * @return The path of the directory
     */
    private static File clearDirectory(File path){
        // Works like deleteDirectory but keeps the folder. A missing folder is returned as it is
        // and is not created.
        if (path.exists()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }else return path;
        return path;
    }

    /**
     * Checks whether a string is a valid world or not (If the world is valid on the server)
     * @param worldName the world or name of the world to check
     * @return true if a world with that name is loaded on the server
     */
    public boolean isWorld(String worldName){
        try{
            // Only loaded worlds are found. A world folder that is not loaded gives false.
            World world = Bukkit.getWorld(worldName);
            if(world != null) return true;
            else return false;
        }catch (Exception e){
            //return false if it is not a world
            return false;
        }
    }
}
