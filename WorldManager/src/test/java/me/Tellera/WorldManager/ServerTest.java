package me.Tellera.WorldManager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the plug-in through its plugin.yml and Main.onEnable as the stand-in server does, in an empty
 * scratch server folder (target/server, the tests' working directory), and types commands as the console.
 */
abstract class ServerTest {
    Server server;
    private final List<String> said = new ArrayList<>();
    /**
     * Every message sent to the console is collected for type and waitTicks.
     */
    final CommandSender console = said::add;

    @BeforeEach
    void startInEmptyFolder() throws Exception {
        File folder = new File("").getAbsoluteFile();
        // Guards the cleanup below from wiping any folder other than target/server.
        assertEquals("server", folder.getName(), "the tests run in target/server");
        for (File file : folder.listFiles()) {
            try (Stream<Path> paths = Files.walk(file.toPath())) {
                // Reverse order deletes children before their parents, since File.delete only
                // removes empty directories.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        start();
    }

    /** Starts the server again in the same folder. */
    void start() throws ReflectiveOperationException {
        // The folder is not cleared here, so after a restart the plug-in must find its worlds from
        // its data files.
        server = new Server();
        Bukkit.setServer(server);
        server.loadPlugin(getClass().getClassLoader());
    }

    /** Types a command line and returns what the console was sent, one line a message. */
    String type(String line) {
        said.clear();
        server.dispatchCommand(console, line);
        return said();
    }

    /** Lets that many ticks pass and returns what the console was sent meanwhile. */
    String waitTicks(long ticks) {
        said.clear();
        server.tick(ticks);
        return said();
    }

    private String said() {
        return ChatColor.stripColor(String.join("\n", said));
    }

    static String read(String path) throws IOException {
        return Files.readString(Path.of(path));
    }
}
