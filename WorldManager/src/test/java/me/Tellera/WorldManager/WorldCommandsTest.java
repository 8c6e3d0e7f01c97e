/*
 * Types worldmanager commands as the console and checks three things: the replies, with colour
 * codes stripped and messages joined by newlines; the files left in the emptied server folder; and
 * which worlds are loaded. It covers the data files written at start, create with its type and
 * structure flag, delete with its confirm step and 400-tick timeout, reload of config.yml, and tab
 * completion.
 */
package me.Tellera.WorldManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class WorldCommandsTest extends ServerTest {
    private static final String USAGE = "Usage: /worldmanager <create|delete|copy|backup|import|restore|link|unlink>";
    private static final String CREATE_USAGE = "Usage: /worldmanager create <name> <type> (optional)<generateStructures>";

    @Test
    void startWritesTheDataFilesAndBothLabelsAnswer() {
        assertTrue(new File("plugins/WorldManager/config.yml").exists());
        assertTrue(new File("plugins/WorldManager/PortalData.yml").exists());
        assertTrue(new File("plugins/WorldManager/WorldFileData.yml").exists());
        // The full label and the wm alias both answer, and a bare command and an unknown
        // subcommand get the same usage line.
        assertEquals(USAGE, type("worldmanager"));
        assertEquals(USAGE, type("wm nonsense"));
    }

    @Test
    void createMakesWorldsOfEachTypeAndRecordsThem() throws Exception {
        assertEquals("World created: flat World Type: FLAT Generate Structures: false", type("wm create flat FLAT false"));
        // level.dat holds the creator settings as plain lines, so this checks that "false" reached
        // generateStructures.
        assertTrue(read("flat/level.dat").contains("type: FLAT\nenvironment: NORMAL\ngenerateStructures: false"));
        type("wm create plain");
        // With no type or flag given, create uses NORMAL and generates structures.
        assertTrue(read("plain/level.dat").contains("type: NORMAL\nenvironment: NORMAL\ngenerateStructures: true"));
        type("wm create hell NETHER");
        assertEquals(World.Environment.NETHER, Bukkit.getWorld("hell").getEnvironment());
        // NETHER is taken as an environment, not a WorldType, which is why the DIM-1 folder
        // appears.
        assertTrue(new File("hell/DIM-1").isDirectory());
        type("wm create end THE_END");
        assertTrue(new File("end/DIM1").isDirectory());
        // WorldFileData.yml maps each created world's name to its absolute folder path.
        assertTrue(read("plugins/WorldManager/WorldFileData.yml").contains("flat: " + new File("flat").getAbsolutePath()));
    }

    @Test
    void createRefusesAWrongTypeBooleanOrNoName() {
        // An unknown type lists the valid types before the usage line.
        assertEquals("Invalid world type SPACE\nValid world types: NORMAL, FLAT, AMPLIFIED, LARGE_BIOMES, NETHER, THE_END\n"
                + CREATE_USAGE, type("wm create x SPACE"));
        // A third argument that is not true or false is refused with only the usage line.
        assertEquals(CREATE_USAGE, type("wm create x FLAT maybe"));
        assertEquals(CREATE_USAGE, type("wm create"));
        // None of the refused creates loaded a world.
        assertNull(Bukkit.getWorld("x"));
    }

    @Test
    void deleteWaitsForConfirm() {
        type("wm create doomed");
        // Delete only warns; the folder stays until confirm.
        assertTrue(type("wm delete doomed").startsWith("WARINING: THIS WILL PERMANENTLY DELETE THE WORLD FILE"));
        assertTrue(new File("doomed").exists());
        assertEquals("World deleted: doomed", type("wm confirm"));
        assertNull(Bukkit.getWorld("doomed"));
        assertFalse(new File("doomed").exists());
        // The server refuses to unload its main world, so confirm reports that and its files
        // survive.
        type("wm delete world");
        assertEquals("World world could not be unloaded", type("wm confirm"));
        assertTrue(new File("world/level.dat").exists());
    }

    @Test
    void deleteIsCanceledAfter400TicksAndRefusesUnknownWorlds() {
        type("wm create kept");
        type("wm delete kept");
        // Nothing is said for 399 ticks; the cancel fires on exactly the 400th tick after the
        // delete.
        assertEquals("", waitTicks(399));
        assertEquals("World deletion canceled", waitTicks(1));
        // The timeout also drops the pending action, so a late confirm finds nothing.
        assertEquals("There is nothing to confirm!", type("wm confirm"));
        assertNotNull(Bukkit.getWorld("kept"));
        assertTrue(new File("kept").exists());
        assertTrue(type("wm delete nowhere").startsWith("Invalid world name nowhere"));
    }

    @Test
    void reloadTakesTheChangedConfig() throws Exception {
        type("wm create gone");
        Path config = Path.of("plugins/WorldManager/config.yml");
        // Turns confirmation off in the config file written at start; reload must read it again
        // from disk for delete to act at once.
        Files.writeString(config, read(config.toString()).replace("requiresConfirmation: true", "requiresConfirmation: false"));
        assertEquals("Config reloaded", type("wm reload"));
        assertEquals("World deleted: gone", type("wm delete gone"));
        assertFalse(new File("gone").exists());
    }

    @Test
    void tabCompletesSubcommandsWorldsTypesAndKinds() {
        type("wm create alpha");
        type("wm create beta");
        assertEquals(List.of("create", "delete", "confirm", "copy", "import", "backup", "reload", "restore", "link", "unlink"),
                server.tabComplete(console, "wm "));
        assertEquals(List.of("reload", "restore"), server.tabComplete(console, "worldmanager re"));
        // World names come in load order, main world first.
        assertEquals(List.of("world", "alpha", "beta"), server.tabComplete(console, "wm backup "));
        assertEquals(List.of("beta"), server.tabComplete(console, "wm copy b"));
        assertEquals(List.of("NORMAL", "FLAT", "AMPLIFIED", "LARGE_BIOMES", "NETHER", "THE_END"), server.tabComplete(console, "wm create x "));
        assertEquals(List.of("true", "false"), server.tabComplete(console, "wm create x FLAT "));
        assertEquals(List.of("nether", "end"), server.tabComplete(console, "wm unlink "));
        assertEquals(List.of("alpha"), server.tabComplete(console, "wm link end beta a"));
        // Import gets no suggestions, because unloaded folders are not worlds yet.
        assertEquals(List.of(), server.tabComplete(console, "wm import "));
    }
}
