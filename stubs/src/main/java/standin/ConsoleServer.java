// Stand-in for a Minecraft server's console, the host's part and not the product: started in a server folder,
// it loads each jar in plugins/ by its plugin.yml, then runs each line typed as a console command.
// A line ending in a tab prints its completions; "portal <player> <world> <x> <y> <z> <NETHER_PORTAL|END_PORTAL>"
// sends a player through a portal; "stop" or the end of input disables the plug-ins and ends the server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

public class ConsoleServer {
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Bukkit.setServer(server);
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, ConsoleServer.class.getClassLoader()));
        }
        System.out.println("Done! Type a command, or stop");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        CommandSender console = message -> System.out.println(ChatColor.stripColor(message));
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS); // a tick is 50 ms
            if (line == null) {
                server.tick(1);
                continue;
            }
            if (line.trim().equals("stop")) break;
            try {
                if (line.endsWith("\t")) {
                    System.out.println(String.join(" ", server.tabComplete(console, line.substring(0, line.length() - 1))));
                } else if (line.startsWith("portal ")) {
                    String[] words = line.trim().split("\\s+");
                    Location from = new Location(server.getWorld(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
                    Location to = server.portal(words[1], from, PlayerTeleportEvent.TeleportCause.valueOf(words[6]));
                    System.out.println(words[1] + " is now in " + to.getWorld().getName() + " at " + to.getX() + ", " + to.getY() + ", " + to.getZ());
                } else if (!line.isBlank()) {
                    server.dispatchCommand(console, line);
                }
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        server.disablePlugins();
    }
}
