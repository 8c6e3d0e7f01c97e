/*
 * Suggests completions for the worldmanager command. It picks a candidate list from the number of
 * arguments and the first argument, then keeps only the candidates whose lowercase form starts
 * with the lowercase last argument. The first position gets subcommands. The second gets loaded
 * world names or the nether/end kinds. Later positions get world types and a true/false flag for
 * create, or world names for link and unlink.
 */
package me.Tellera.WorldManager.Commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class WorldManagerTabCompleter implements TabCompleter {
    private static final List<String> SUBCOMMANDS = Arrays.asList("create", "delete", "confirm", "copy", "import", "backup", "reload", "restore", "link", "unlink");
    private static final List<String> WORLD_TYPES = Arrays.asList("NORMAL", "FLAT", "AMPLIFIED", "LARGE_BIOMES", "NETHER", "THE_END");

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();
        // With no arguments there is nothing to filter against, and the args[args.length - 1]
        // lookup below would index -1.
        if(args.length == 0) return completions;

        List<String> options = new ArrayList<>();
        if(args.length == 1){
            options = SUBCOMMANDS;
        }else if(args.length == 2){
            // These subcommands take an already loaded world. Create and import fall through with
            // no suggestions, since their names are new or unloaded folders.
            if(args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("copy") || args[0].equalsIgnoreCase("backup") || args[0].equalsIgnoreCase("restore")){
                options = getWorldNames();
            }else if(args[0].equalsIgnoreCase("link") || args[0].equalsIgnoreCase("unlink")){
                options = Arrays.asList("nether", "end");
            }
        }else if(args[0].equalsIgnoreCase("create")){
            if(args.length == 3) options = WORLD_TYPES;
            else if(args.length == 4) options = Arrays.asList("true", "false");
        }else if((args[0].equalsIgnoreCase("link") || args[0].equalsIgnoreCase("unlink")) && args.length <= 4){
            options = getWorldNames();
        }

        //only keep what starts with what is already typed
        for(String option : options){
            // An empty last argument, as after a trailing space, matches every option, since every
            // string starts with "". "re" keeps reload and restore.
            if(option.toLowerCase().startsWith(args[args.length - 1].toLowerCase())) completions.add(option);
        }
        return completions;
    }

    /**
     * Names of the worlds loaded on the server
     * @return list of the world names
     */
    private List<String> getWorldNames(){
        List<String> names = new ArrayList<>();
        // Completions keep the order Bukkit.getWorlds returns.
        for(World world : Bukkit.getWorlds()){
            names.add(world.getName());
        }
        return names;
    }
}
