/*
 * Checks that link and unlink write and remove paired entries in PortalData.yml and reject bad
 * input. It also checks that portal events are redirected into the linked worlds. Before each
 * test, createWorlds adds a normal world home, a nether world caves and an end world sky to the
 * emptied folder. portal() sends a PlayerPortalEvent through the server's listeners and returns
 * the destination the player ends up at.
 */
package me.Tellera.WorldManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PortalTest extends ServerTest {
    private static final String LINK_USAGE = "Usage: /worldmanager link <nether|end> <overworld name> <nether/end world name>";

    @BeforeEach
    void createWorlds() {
        type("wm create home");
        type("wm create caves NETHER");
        type("wm create sky THE_END");
    }

    private static FileConfiguration portalData() {
        // Reads the file from disk on every call, so each assertion sees what the plugin last
        // wrote.
        return YamlConfiguration.loadConfiguration(new File("plugins/WorldManager/PortalData.yml"));
    }

    @Test
    void linkAndUnlinkWriteThePortalData() {
        assertEquals("Nether world caves linked to overworld home", type("wm link nether home caves"));
        assertEquals("End world sky linked to overworld home", type("wm link end home sky"));
        // A link is written in both directions: the overworld gets a nether or end key, and the
        // linked world gets an overworld key pointing back.
        assertEquals("caves", portalData().getString("home.nether"));
        assertEquals("sky", portalData().getString("home.end"));
        assertEquals("home", portalData().getString("caves.overworld"));
        assertEquals("home", portalData().getString("sky.overworld"));
        type("wm unlink nether home caves");
        type("wm unlink end home sky");
        // Unlinking must remove all four keys, not just blank them.
        for (String key : new String[] {"home.nether", "home.end", "caves.overworld", "sky.overworld"}) {
            assertFalse(portalData().contains(key), key);
        }
    }

    @Test
    void linkRefusesAnUnknownWorldOrKind() {
        // An unknown world, an unknown kind ("sky" is neither nether nor end) and a missing third
        // name are each refused with usage text.
        assertTrue(type("wm link nether home nowhere").startsWith("Usage: /worldmanager link"));
        assertEquals(LINK_USAGE, type("wm link sky home caves"));
        assertEquals(LINK_USAGE, type("wm link nether home"));
        assertTrue(type("wm unlink end nowhere sky").startsWith("Usage: /worldmanager unlink"));
        // None of the refused commands may leave a home entry behind.
        assertFalse(portalData().contains("home"));
    }

    private Location portal(String world, double x, double y, double z, TeleportCause cause) {
        return server.portal("Alex", new Location(Bukkit.getWorld(world), x, y, z), cause);
    }

    private static void assertAt(String world, double x, double y, double z, Location location) {
        assertEquals(world, location.getWorld().getName());
        assertEquals(x, location.getX());
        assertEquals(y, location.getY());
        assertEquals(z, location.getZ());
    }

    @Test
    void portalsLeadToTheLinkedWorlds() {
        type("wm link nether home caves");
        type("wm link end home sky");
        // Entering the linked nether keeps x and z as they were.
        assertAt("caves", 10, 64, -5, portal("home", 10, 64, -5, TeleportCause.NETHER_PORTAL));
        Location from = new Location(Bukkit.getWorld("caves"), 10, 64, -5);
        // Leaving caves for home multiplies x and z by eight and keeps y: 10 becomes 80 and -5
        // becomes -40.
        assertAt("home", 80, 64, -40, server.portal("Alex", from, TeleportCause.NETHER_PORTAL));
        // The scaling must work on a copy, leaving the origin Location at 10, 64, -5.
        assertAt("caves", 10, 64, -5, from);
        // An end portal lands at 100, 50, 0 in sky whatever the source coordinates were, here 3,
        // 64, 3.
        assertAt("sky", 100, 50, 0, portal("home", 3, 64, 3, TeleportCause.END_PORTAL));
        World sky = Bukkit.getWorld("sky");
        // Opposite corners of the platform at y 49 are obsidian, so it spans x 98 to 102 and z -2
        // to 2. x 103 stays air, and so does the arrival block at y 50.
        assertEquals(Material.OBSIDIAN, sky.getBlockAt(98, 49, -2).getType());
        assertEquals(Material.OBSIDIAN, sky.getBlockAt(102, 49, 2).getType());
        assertEquals(Material.AIR, sky.getBlockAt(103, 49, 0).getType());
        assertEquals(Material.AIR, sky.getBlockAt(100, 50, 0).getType());
        // Leaving the end returns to home's spawn at 0, 64, 0.
        assertAt("home", 0, 64, 0, portal("sky", 100, 50, 0, TeleportCause.END_PORTAL));
    }

    @Test
    void portalsInWorldsWithoutALinkKeepTheirDestination() {
        // Without links, the destination stays the unchanged copy of the origin that the server
        // puts in the event.
        assertAt("home", 1, 2, 3, portal("home", 1, 2, 3, TeleportCause.NETHER_PORTAL));
        assertAt("caves", 1, 2, 3, portal("caves", 1, 2, 3, TeleportCause.NETHER_PORTAL));
        assertAt("home", 1, 2, 3, portal("home", 1, 2, 3, TeleportCause.END_PORTAL));
    }
}
