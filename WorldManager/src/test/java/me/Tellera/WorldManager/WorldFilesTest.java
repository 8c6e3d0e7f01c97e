/*
 * Tests copy, import, backup and restore against real folders under the emptied server folder.
 * Copy duplicates a world folder without its uid.dat and loads the duplicate. Import loads an
 * existing folder as nether, end or normal depending on its DIM-1 or DIM1 subfolder. Backup
 * mirrors a world folder into World Backups. Restore, after confirm, replaces the world folder
 * with that mirror and loads a new World object. The last test starts the plug-in again in the
 * same folder to check which worlds return.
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

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class WorldFilesTest extends ServerTest {
    /**
     * Ends in a slash so a world name appended to it forms a path.
     */
    private static final String BACKUPS = "plugins/WorldManager/World Backups/";

    @Test
    void copyMakesANewWorldFromTheSourceFilesWithoutItsUid() throws Exception {
        type("wm create source FLAT");
        // An extra file shows that copy takes the whole folder, not only level.dat.
        Files.writeString(Path.of("source/region.dat"), "blocks");
        assertEquals("World: source copied to: twin", type("wm copy source twin"));
        assertEquals("blocks", read("twin/region.dat"));
        assertEquals(read("source/level.dat"), read("twin/level.dat"));
        // The copy skips uid.dat, and because level.dat is copied, the loaded twin does not write
        // a new uid.dat either.
        assertFalse(new File("twin/uid.dat").exists());
        assertNotNull(Bukkit.getWorld("twin"));
    }

    @Test
    void copyRefusesANameOutsideTheServerFolderAndAnUnknownSource() {
        type("wm create source");
        assertTrue(type("wm copy source ../elsewhere").startsWith("Invalid world name ../elsewhere"));
        assertFalse(new File("../elsewhere").exists());
        assertEquals("Invalid world name nowhere\nUsage: /worldmanager copy <source world name> <copied world name>",
                type("wm copy nowhere twin"));
    }

    @Test
    void importLoadsAFolderAsTheEnvironmentItsDimensionsShow() throws Exception {
        // Bare folders made by hand, no level.dat: DIM-1 should give nether, DIM1 end, and neither
        // normal.
        new File("caves/DIM-1").mkdirs();
        new File("sky/DIM1").mkdirs();
        new File("fields").mkdirs();
        assertEquals("World caves imported", type("wm import caves"));
        type("wm import sky");
        type("wm import fields");
        assertEquals(World.Environment.NETHER, Bukkit.getWorld("caves").getEnvironment());
        assertEquals(World.Environment.THE_END, Bukkit.getWorld("sky").getEnvironment());
        assertEquals(World.Environment.NORMAL, Bukkit.getWorld("fields").getEnvironment());
        assertTrue(read("plugins/WorldManager/WorldFileData.yml").contains("sky: " + new File("sky").getAbsolutePath()));
        // A name with no folder is refused.
        assertTrue(type("wm import nothing").startsWith("World file nothing does not exist"));
    }

    @Test
    void backupReplacesThePreviousBackup() throws Exception {
        type("wm create home");
        Files.writeString(Path.of("home/old.dat"), "old");
        assertEquals("Back up saved of world: home", type("wm backup home"));
        assertEquals("old", read(BACKUPS + "home/old.dat"));
        assertEquals(read("home/level.dat"), read(BACKUPS + "home/level.dat"));
        // Removing old.dat before the second backup checks that the earlier mirror is cleared
        // rather than copied over.
        Files.delete(Path.of("home/old.dat"));
        type("wm backup home");
        assertFalse(new File(BACKUPS + "home/old.dat").exists());
        assertTrue(type("wm backup nowhere").startsWith("World nowhere does not exist"));
    }

    @Test
    void restoreAfterConfirmPutsTheBackupFilesBack() throws Exception {
        type("wm create home");
        Files.writeString(Path.of("home/region.dat"), "before");
        type("wm backup home");
        Files.writeString(Path.of("home/region.dat"), "after");
        Files.writeString(Path.of("home/added.dat"), "added");
        // Keeps the loaded World so the test can show that restore unloads it and loads a new
        // instance.
        World before = Bukkit.getWorld("home");
        assertTrue(type("wm restore home").startsWith("WARINING: THIS WILL PERMANENTLY REPLACE THE WORLD FILE WITH A BACKUP"));
        // Until confirm, the world files stay untouched.
        assertEquals("after", read("home/region.dat"));
        assertEquals("World restored: home", type("wm confirm"));
        assertEquals("before", read("home/region.dat"));
        // A file added after the backup is gone, so restore replaces the folder rather than
        // overlaying it.
        assertFalse(new File("home/added.dat").exists());
        assertNotNull(Bukkit.getWorld("home"));
        assertTrue(before != Bukkit.getWorld("home"));
        type("wm backup world");
        type("wm restore world");
        // The main world cannot be unloaded, so its restore fails at confirm.
        assertEquals("World world could not be unloaded", type("wm confirm"));
    }

    @Test
    void restoreIsCanceledAfter400TicksAndNeedsABackup() {
        type("wm create home");
        assertTrue(type("wm restore home").startsWith("No backup found"));
        type("wm backup home");
        type("wm restore home");
        // One 400-tick wait covers the whole restore timeout.
        assertEquals("World restoration canceled", waitTicks(400));
        assertEquals("There is nothing to confirm!", type("wm confirm"));
    }

    @Test
    void restoreOfAWorldNotLoadedImportsItsBackup() throws Exception {
        type("wm create home");
        type("wm backup home");
        // The config is overwritten with just the flag, then reloaded, so delete and restore act
        // without confirm.
        Files.writeString(Path.of("plugins/WorldManager/config.yml"), "requiresConfirmation: false\n");
        type("wm reload");
        type("wm delete home");
        // The deleted world is not loaded, so restore copies its backup back and loads it.
        assertEquals("World restored: home", type("wm restore home"));
        assertNotNull(Bukkit.getWorld("home"));
        assertEquals(read(BACKUPS + "home/level.dat"), read("home/level.dat"));
    }

    @Test
    void worldsComeBackAtTheNextStart() throws Exception {
        type("wm create kept NETHER");
        type("wm create gone");
        new File("fields").mkdirs();
        type("wm import fields");
        Files.writeString(Path.of("plugins/WorldManager/config.yml"), "requiresConfirmation: false\n");
        type("wm reload");
        type("wm delete gone");
        // Starts a new server and plug-in in the same folder without clearing it. The recorded
        // worlds come back, kept's nether environment included, while the deleted world does not.
        start();
        assertEquals(World.Environment.NETHER, Bukkit.getWorld("kept").getEnvironment());
        assertNotNull(Bukkit.getWorld("fields"));
        assertNull(Bukkit.getWorld("gone"));
    }
}
