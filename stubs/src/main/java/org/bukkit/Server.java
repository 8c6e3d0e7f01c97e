// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only what WorldManager and its tests call.
// The server itself: the worlds in its folder, the loaded plug-ins and their commands, the players, and the ticks.
package org.bukkit;

import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private record Task(long tick, Runnable runnable) {
    }

    private final File worldContainer = new File("").getAbsoluteFile();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** A server starts with its main world, which stays loaded. */
    public Server() {
        createWorld(new WorldCreator("world"));
    }

    public File getWorldContainer() {
        return worldContainer;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public World createWorld(WorldCreator creator) {
        return worlds.computeIfAbsent(creator.name(), name -> new World(creator, new File(worldContainer, name)));
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public boolean unloadWorld(World world, boolean save) {
        // Only the main world is refused; Bukkit also refuses a world still holding players.
        if (world == worlds.get("world")) return false;
        if (save) world.save();
        return worlds.remove(world.getName(), world);
    }

    /** Loads the plug-in that the loader's plugin.yml names, as a server does with a jar in plugins/, and enables it. */
    public void loadPlugin(ClassLoader loader) throws ReflectiveOperationException {
        String main = YamlConfiguration.loadConfiguration(new InputStreamReader(loader.getResourceAsStream("plugin.yml"))).getString("main");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void disablePlugins() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    /** Runs a command line: the first word is the command or an alias, the rest its arguments. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Command command = getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        // No permission check, and a false result sends nothing, where Bukkit sends the plugin.yml
        // usage.
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions of the last word of a command line; it is empty when a new word begins. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        Command command = getCommand(words[0]);
        if (command == null || command.getTabCompleter() == null) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private Command getCommand(String label) {
        for (JavaPlugin plugin : plugins) {
            Command command = plugin.getCommand(label);
            if (command != null) return command;
        }
        return null;
    }

    /** A player steps into a portal at from: the listeners may change the destination, which is where the player ends up. */
    public Location portal(String playerName, Location from, PlayerTeleportEvent.TeleportCause cause) {
        Player player = players.computeIfAbsent(playerName, Player::new);
        player.teleport(from);
        // The proposed destination copies from, unlike a real server, which proposes a spot in the
        // target world.
        PlayerPortalEvent event = new PlayerPortalEvent(from, from.clone(), cause);
        pluginManager.callEvent(event);
        player.teleport(event.getTo());
        return event.getTo();
    }

    public void runTaskLater(Runnable runnable, long delay) {
        tasks.add(new Task(currentTick + delay, runnable));
    }

    /** Advances the server by that many ticks (20 a second), running the tasks that fall due. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.tick() <= currentTick) {
                    tasks.remove(task);
                    task.runnable().run();
                }
            }
        }
    }
}
