/*
 * Handles the worldmanager command (alias wm) by checking the first argument and validating the
 * rest, then passing world and file work to a WorldManager built from the plugin instance. Delete
 * and restore can be held back when the config's requiresConfirmation is true. The world is stored
 * per sender, a delayed task discards it, and a later confirm carries it out. Link and unlink
 * write paired world names into the plugin's portal data config and save it straight away. Paths
 * taken from arguments go through isInside, which keeps copy and import targets under the working
 * directory and restore names under the backup folder.
 */
package me.Tellera.WorldManager.Commands;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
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

/**
 * Main registers one instance of this executor, so the pending-confirmation maps and timers are
 * shared by every sender and keyed by the sender object.
 */
public class WorldManagerCommand implements CommandExecutor {
    /**
     * Static, so every instance shares the plugin reference passed to the most recent constructor
     * call.
     */
    private static Main main;
    /**
     * Holds pending deletions as sender to world. An entry stays until confirm runs it or the
     * sender's delayed task removes it.
     */
    private Map<CommandSender, World> waitingForDeleteConfirmation = new HashMap<>();
    private Map<CommandSender, World> waitingForRestoreConfirmation = new HashMap<>();
    /**
     * Holds the latest delayed task for each sender. A task compares itself with this entry, so an
     * older timer does nothing once a newer request has replaced it. Entries are overwritten but
     * never removed.
     */
    private Map<CommandSender, BukkitRunnable> confirmationTimers = new HashMap<>();
    private WorldManager manager;

    public WorldManagerCommand(Main instance){
        main = instance;

        // WorldManager keeps the plugin in a static field. Building it here therefore also lets
        // the no-argument WorldManager created later in Main.onEnable reach the config and the
        // file data.
        manager = new WorldManager(main);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checks the alias that was typed. Any other label returns false at the end, which makes
        // Bukkit print the command's usage.
        if(label.equalsIgnoreCase("worldmanager") || label.equalsIgnoreCase("wm")){
            // With no arguments, or with a first argument that matches no branch below, control
            // falls through to the general usage message.
            if(args.length > 0){
                //creating a world
                if(args[0].equalsIgnoreCase("create")){
                    if(args.length > 1){
                        String name = args[1];
                        WorldType type = WorldType.valueOf(main.getConfig().getString("defaults.worldType"));//takes the default world type from the config
                        Boolean generateStructures = main.getConfig().getBoolean("defaults.generateStructures");//default structure generation from config
                        World.Environment environment = World.Environment.NORMAL;
                        Boolean isOverworld = true;

                        // The optional fourth argument is checked before the third. A malformed
                        // structures flag therefore stops the command before the type is looked
                        // at. Only true or false, in any case, is accepted.
                        if(args.length > 3){
                            if(isBoolean(args[3])){
                                generateStructures = Boolean.valueOf(args[3]); //if special structures were indicated, overwrite the default found in config
                            }else{
                                sender.sendMessage(ChatColor.RED + "Usage: /worldmanager create <name> <type> (optional)<generateStructures>");
                                return true;
                            }
                        }

                        if(args.length > 2){
                            // These comparisons are case-sensitive. NETHER and THE_END change only
                            // the environment and leave the world type at the config default.
                            // Example: create caves NETHER false gives environment NETHER and
                            // structures false, and the reply shows NETHER as the type.
                            if(args[2].equals("NETHER") || args[2].equals("THE_END")){ //if the world is the nether or the end, set the environment
                                environment = World.Environment.valueOf(args[2]);
                                isOverworld = false;
                            }else{
                                // isWorldType uses WorldType.valueOf, so the name must match a
                                // constant exactly: FLAT passes but flat is rejected.
                                if(isWorldType(args[2])){
                                    type = WorldType.valueOf(args[2]); //if a world type was indicated, overwrite the default found in config
                                }else{
                                    sender.sendMessage(ChatColor.RED + "Invalid world type " + args[2]);
                                    sender.sendMessage(ChatColor.RED + "Valid world types: NORMAL, FLAT, AMPLIFIED, LARGE_BIOMES, NETHER, THE_END" );
                                    sender.sendMessage(ChatColor.RED + "Usage: /worldmanager create <name> <type> (optional)<generateStructures>");
                                    return true;
                                }
                            }
                        }

                        manager.createWorld(name, type, generateStructures, environment);

                        // Overworlds report the WorldType name. Nether and end worlds report the
                        // environment name instead.
                        if(isOverworld) sender.sendMessage(ChatColor.GOLD + "World created: " + name + " World Type: " + type.getName() + " Generate Structures: " + generateStructures);
                        else sender.sendMessage(ChatColor.GOLD + "World created: " + name + " World Type: " + environment.name() + " Generate Structures: " + generateStructures);
                        return true;
                    }else{
                        sender.sendMessage(ChatColor.RED + "Usage: /worldmanager create <name> <type> (optional)<generateStructures>");
                        return true;
                    }
                }
                //deleting a world
                else if(args[0].equalsIgnoreCase("delete")){
                    if(args.length > 1){
                        // Only worlds currently loaded on the server can be deleted. A folder on
                        // disk that is not loaded is reported as an invalid name.
                        if(manager.isWorld(args[1])){
                            Boolean requiresConfirmation = main.getConfig().getBoolean("requiresConfirmation");
                            World world = Bukkit.getWorld(args[1]);
                            // With confirmation on, the world is stored against the sender and a
                            // 400-tick timer starts. A second delete from the same sender replaces
                            // both the stored world and the timer.
                            if(requiresConfirmation){
                                waitingForDeleteConfirmation.put(sender, world);
                                cancelConfirmation(sender); //puts timer on confirmation request
                                sender.sendMessage(ChatColor.RED + "WARINING: THIS WILL PERMANENTLY DELETE THE WORLD FILE");
                                sender.sendMessage(ChatColor.RED + "Type \"/worldmanager confirm\" to confirm deletion");
                                return true;
                            }
                            // deleteWorld kicks the world's players, then returns false without
                            // touching any files if Bukkit refuses to unload the world.
                            if(manager.deleteWorld(world)) sender.sendMessage(ChatColor.GOLD + "World deleted: " + world.getName()); //no confirmation required from config, delete immediately
                            else sender.sendMessage(ChatColor.RED + "World " + world.getName() + " could not be unloaded");
                            return true;
                        }else{
                            sender.sendMessage(ChatColor.RED + "Invalid world name " + args[1]);
                            sender.sendMessage(ChatColor.RED + "Usage: /worldmanager delete <world name>");
                            return true;
                        }
                    }else{
                        sender.sendMessage(ChatColor.RED + "Usage: /worldmanager delete <world name>");
                        return true;
                    }
                }
                //confirmation for deleting or restoring world
                else if(args[0].equalsIgnoreCase("confirm")){
                    // Delete is checked first. A sender with both a pending delete and a pending
                    // restore must confirm twice, and the delete runs first.
                    if(waitingForDeleteConfirmation.containsKey(sender)){ //if waiting for world deletion
                        World world = waitingForDeleteConfirmation.get(sender);
                        if(manager.deleteWorld(world)) sender.sendMessage(ChatColor.GOLD + "World deleted: " + world.getName());
                        else sender.sendMessage(ChatColor.RED + "World " + world.getName() + " could not be unloaded");
                        // The entry is removed whether or not the unload worked, so a failed
                        // delete has to be requested again. The sender's timer is not cancelled
                        // here; when it fires it clears whatever request the sender still has
                        // pending.
                        waitingForDeleteConfirmation.remove(sender);
                        return true;
                    }else if(waitingForRestoreConfirmation.containsKey(sender)){ //if waiting for world restoration
                        World world = waitingForRestoreConfirmation.get(sender);
                        if(manager.restoreWorld(world)) sender.sendMessage(ChatColor.GOLD + "World restored: " + world.getName());
                        else sender.sendMessage(ChatColor.RED + "World " + world.getName() + " could not be unloaded");
                        waitingForRestoreConfirmation.remove(sender);
                        return true;
                    }else{
                        sender.sendMessage(ChatColor.RED + "There is nothing to confirm!");
                        return true;
                    }
                }
                //copying a world
                else if(args[0].equalsIgnoreCase("copy")){
                    if(args.length > 2){
                        if(manager.isWorld(args[1])){
                            // new File("") resolves to the working directory, so the copy target
                            // must canonicalise to a path strictly below it. For example,
                            // ../elsewhere is rejected, and so is the working directory itself.
                            if(!isInside(new File(""), new File(args[2]))){
                                sender.sendMessage(ChatColor.RED + "Invalid world name " + args[2]);
                                sender.sendMessage(ChatColor.RED + "Usage: /worldmanager copy <source world name> <copied world name>");
                                return true;
                            }
                            World world = Bukkit.getWorld(args[1]);
                            // copyWorld copies the source world's folder to that path and then
                            // loads the copy as a new world under the folder's name.
                            manager.copyWorld(world, args[2]);
                            sender.sendMessage(ChatColor.GOLD + "World: " + world.getName() + " copied to: " + args[2]);
                            return true;
                        }else{
                            sender.sendMessage(ChatColor.RED + "Invalid world name " + args[1]);
                            sender.sendMessage(ChatColor.RED + "Usage: /worldmanager copy <source world name> <copied world name>");
                            return true;
                        }
                    }else{
                        sender.sendMessage(ChatColor.RED + "Usage: /worldmanager copy <source world name> <copied world name>");
                        return true;
                    }
                }
                //importing a world file
                else if(args[0].equalsIgnoreCase("import")){
                    if(args.length > 1){
                        File file = new File(args[1]);
                        // The argument is a path relative to the working directory; it must exist
                        // and lie strictly inside that directory. importWorld loads it under the
                        // folder's own name and records the path in the world file data, which
                        // loadWorlds reads when the plugin is enabled.
                        if(isInside(new File(""), file) && file.exists()){
                            manager.importWorld(file);
                            sender.sendMessage(ChatColor.GOLD + "World " + args[1] + " imported");
                            return true;
                        }else{
                            sender.sendMessage(ChatColor.RED + "World file " + args[1] + " does not exist");
                            sender.sendMessage(ChatColor.RED + "Usage: /worldmanager import <world name>");
                            return true;
                        }
                    }else{
                        sender.sendMessage(ChatColor.RED + "Usage: /worldmanager import <world name>");
                        return true;
                    }
                }
                //backing up a world file
                else if(args[0].equalsIgnoreCase("backup")){
                    if(args.length > 1){
                        if(manager.isWorld(args[1])){
                            World world = Bukkit.getWorld(args[1]);
                            // backupWorld saves the world, deletes any earlier backup with the
                            // same name in the plugin's World Backups folder, copies the world
                            // folder there, then passes the copy to importBackup.
                            manager.backupWorld(world);
                            sender.sendMessage(ChatColor.GOLD + "Back up saved of world: " + args[1]);
                            return true;
                        }else{
                            sender.sendMessage(ChatColor.RED + "World " + args[1] + " does not exist");
                            sender.sendMessage(ChatColor.RED + "Usage: /worldmanager backup <world name>");
                            return true;
                        }
                    }else{
                        sender.sendMessage(ChatColor.RED + "Usage: /worldmanager backup <world name>");
                        return true;
                    }
                }
                //reloading plugin config
                else if(args[0].equalsIgnoreCase("reload")){
                    // Rereads only the main config, so later commands see new defaults and the new
                    // requiresConfirmation value.
                    main.reloadConfig();
                    sender.sendMessage(ChatColor.GOLD + "Config reloaded");
                    return true;
                }
                //restoring world from backup
                else if(args[0].equalsIgnoreCase("restore")){
                    if(args.length > 1){
                        // The backup is looked up by world name inside the backup directory.
                        // isInside rejects names such as ../x that would resolve outside it.
                        File backup = new File(manager.getBackupDirectory().getAbsolutePath() + "/" + args[1]);
                        if(!isInside(manager.getBackupDirectory(), backup) || !backup.exists()){
                            sender.sendMessage(ChatColor.RED + "No backup found");
                            sender.sendMessage(ChatColor.RED + "type \"/worldmanager backup <world name>\" to backup the world first");
                            return true;
                        }else{//backup exists
                            // A loaded world is restored in place. Otherwise importBackup copies
                            // the backup into the server's world container and loads it as a
                            // world.
                            if(manager.isWorld(args[1])){
                                Boolean requiresConfirmation = main.getConfig().getBoolean("requiresConfirmation");
                                World world = Bukkit.getWorld(args[1]);

                                if(requiresConfirmation){
                                    // Works the same way as a pending delete: the request is
                                    // stored per sender and timed out by cancelConfirmation. A new
                                    // request replaces the sender's timer.
                                    waitingForRestoreConfirmation.put(sender, world);
                                    cancelConfirmation(sender); //puts timer on confirmation request
                                    sender.sendMessage(ChatColor.RED + "WARINING: THIS WILL PERMANENTLY REPLACE THE WORLD FILE WITH A BACKUP");
                                    sender.sendMessage(ChatColor.RED + "Type \"/worldmanager confirm\" to confirm deletion");
                                    return true;
                                }else{//if no confirmation is required
                                    // restoreWorld kicks players, unloads without saving, empties
                                    // the world folder, copies the backup in and loads it again.
                                    // false means the unload was refused and the files were left
                                    // alone.
                                    if(manager.restoreWorld(world)) sender.sendMessage(ChatColor.GOLD +"World restored: " + world.getName());
                                    else sender.sendMessage(ChatColor.RED + "World " + world.getName() + " could not be unloaded");
                                    return true;
                                }
                            }else{//the world is not loaded on the server, so import the backup as a world
                                manager.importBackup(backup);
                                sender.sendMessage(ChatColor.GOLD +"World restored: " + backup.getName());
                                return true;
                            }
                        }
                    }else{//no world was specified
                        sender.sendMessage(ChatColor.RED + "Usage: /worldmanager restore <world name>");
                        return true;
                    }
                }
                //linking overworld to nether/end world
                else if(args[0].equalsIgnoreCase("link")){
                    // Needs four arguments: the kind, the overworld, then the nether or end world.
                    // Both worlds must currently be loaded.
                    if(args.length > 3){
                        if(args[1].equalsIgnoreCase("nether")){
                            if(manager.isWorld(args[2]) && manager.isWorld(args[3])){
                                // The link is stored in both directions. Example: link nether
                                // world hell sets world.nether to hell and hell.overworld to
                                // world. Saving writes the portal data file at once.
                                main.portalData.getConfig().set(args[2] + ".nether", args[3]);
                                main.portalData.getConfig().set(args[3] + ".overworld", args[2]);
                                main.portalData.saveConfig();
                                sender.sendMessage(ChatColor.GOLD + "Nether world " + args[3] + " linked to overworld " + args[2]);
                                return true;
                            }else{
                                sender.sendMessage(ChatColor.RED + "Usage: /worldmanager link <nether|end> <overworld name> <nether world name>");
                                return true;
                            }
                        }else if(args[1].equalsIgnoreCase("end")){
                            if(manager.isWorld(args[2]) && manager.isWorld(args[3])){
                                // Uses the same two-way layout as the nether branch, but under the
                                // overworld's end key.
                                main.portalData.getConfig().set(args[2] + ".end", args[3]);
                                main.portalData.getConfig().set(args[3] + ".overworld", args[2]);
                                main.portalData.saveConfig();
                                sender.sendMessage(ChatColor.GOLD + "End world " + args[3] + " linked to overworld " + args[2]);
                                return true;
                            }else{
                                sender.sendMessage(ChatColor.RED + "Usage: /worldmanager link <nether|end> <overworld name> <nether world name>");
                                return true;
                            }
                        }else{
                            sender.sendMessage(ChatColor.RED + "Usage: /worldmanager link <nether|end> <overworld name> <nether/end world name>");
                            return true;
                        }
                    }else{//incorrect usage
                        sender.sendMessage(ChatColor.RED + "Usage: /worldmanager link <nether|end> <overworld name> <nether/end world name>");
                        return true;
                    }
                }
                //unlinking overworld from nether/end world
                else if(args[0].equalsIgnoreCase("unlink")){
                    if(args.length > 3){
                        if(args[1].equalsIgnoreCase("nether")){
                            if(manager.isWorld(args[2]) && manager.isWorld(args[3])){
                                // Setting a path to null removes it from a Bukkit configuration,
                                // which clears both directions. These keys are cleared even if the
                                // two named worlds were not linked to each other.
                                main.portalData.getConfig().set(args[2] + ".nether", null);
                                main.portalData.getConfig().set(args[3] + ".overworld", null);
                                main.portalData.saveConfig();
                                sender.sendMessage(ChatColor.GOLD + "Overworld " + args[2] + " unlinked from nether world " + args[3]);
                                return true;
                            }else{
                                sender.sendMessage(ChatColor.RED + "Usage: /worldmanager unlink <nether|end> <overworld name> <nether world name>");
                                return true;
                            }
                        }else if(args[1].equalsIgnoreCase("end")){
                            if(manager.isWorld(args[2]) && manager.isWorld(args[3])){
                                main.portalData.getConfig().set(args[2] + ".end", null);
                                main.portalData.getConfig().set(args[3] + ".overworld", null);
                                main.portalData.saveConfig();
                                sender.sendMessage(ChatColor.GOLD + "Overworld " + args[2] + " unlinked from end world " + args[3]);
                                return true;
                            }else{
                                sender.sendMessage(ChatColor.RED + "Usage: /worldmanager unlink <nether|end> <overworld name> <nether/end world name>");
                                return true;
                            }
                        }else{
                            sender.sendMessage(ChatColor.RED + "Usage: /worldmanager unlink <nether|end> <overworld name> <nether/end world name>");
                            return true;
                        }
                    }else{//incorrect usage
                        sender.sendMessage(ChatColor.RED + "Usage: /worldmanager unlink <nether|end> <overworld name> <nether/end world name>");
                        return true;
                    }
                }
            }
            sender.sendMessage(ChatColor.RED + "Usage: /worldmanager <create|delete|copy|backup|import|restore|link|unlink>");
            return true;
        }
        return false;
    }

    /**
     * schedules a one-time check that, if the request is still pending after the delay, cancels the world deletion or restoration
     * @param sender the sender that initiated the request
     */
    public void cancelConfirmation(CommandSender sender){
        // Runs once on the server thread after the delay passed to runTaskLater.
        BukkitRunnable timer = new BukkitRunnable(){
            @Override
            public void run() {
                // Example: a delete at tick 0 and another at tick 100. The first timer fires at
                // 400, finds the second timer in the map and returns; the second one cancels the
                // request at 500.
                if(confirmationTimers.get(sender) != this) return; //a later request has its own timer
                // Both maps are checked. A timer started by a restore request therefore also drops
                // an older pending delete from the same sender.
                if(waitingForDeleteConfirmation.containsKey(sender)){
                    sender.sendMessage(ChatColor.RED + "World deletion canceled");
                    waitingForDeleteConfirmation.remove(sender);
                }
                if(waitingForRestoreConfirmation.containsKey(sender)){
                    sender.sendMessage(ChatColor.RED + "World restoration canceled");
                    waitingForRestoreConfirmation.remove(sender);
                }
            }
        };
        // Stored before scheduling, so that the task sees itself as the current timer when it
        // runs.
        confirmationTimers.put(sender, timer);
        timer.runTaskLater(main, 400L); //20 ticks per second, 400 ticks = 20 seconds until it is canceled
    }

    /**
     * Checks whether a string is a valid world or not (If the world is loaded on the server)
     * @param w the name of the world to check
     * @return true if a world with that name is loaded on the server
     */
    public boolean isWorld(String w){
        // Returns true only when Bukkit.getWorld finds a loaded world with that name. Any
        // exception thrown by the lookup also yields false.
        try{
            World world = Bukkit.getWorld(w);
            if(world != null){
                return true;
            }
            return false;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Both paths are made absolute and canonical, which resolves .. and symbolic links, and are
     * then compared by path elements. /srv/server2 therefore does not count as inside /srv/server.
     * The result is true only when the file lies strictly below base, so base itself fails. If
     * canonicalisation throws, the result is false.
     */
    private static boolean isInside(File base, File file){
        try{
            Path basePath = base.getAbsoluteFile().getCanonicalFile().toPath();
            Path filePath = file.getAbsoluteFile().getCanonicalFile().toPath();
            return filePath.startsWith(basePath) && !filePath.equals(basePath);
        }catch (IOException e){
            return false;
        }
    }

    /**
     * a literal check if the string is of the worldtype enum
     * @param t string of the world type
     * @return true if the string names a WorldType constant
     */
    public boolean isWorldType(String t){
        // The catch covers an unknown constant name and also a null argument, since Enum.valueOf
        // throws in both cases.
        try{
            WorldType.valueOf(t);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * a literal check to check if the string is a boolean
     * @param b string of the boolean
     * @return true if the string is "true" or "false", ignoring case
     */
    public boolean isBoolean(String b){
        // The check ignores case, so TRUE or False pass, and Boolean.valueOf at the call site
        // parses them the same way. A null argument fails both comparisons and returns false.
        try{
            // Boolean.valueOf never throws, so the accepted values are checked explicitly
            if(!"true".equalsIgnoreCase(b) && !"false".equalsIgnoreCase(b)) return false;
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
