// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only what WorldManager and its tests call.
// A world is its folder in the server folder (level.dat as plain text, uid.dat, DIM-1 or DIM1) and its blocks in memory.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class World {
    public enum Environment {
        NORMAL, NETHER, THE_END
    }

    private final WorldCreator creator;
    private final File folder;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final byte[] level;

    World(WorldCreator creator, File folder) {
        this.creator = creator;
        this.folder = folder;
        folder.mkdirs();
        try {
            if (new File(folder, "level.dat").exists()) { // a world that is there keeps its level.dat
                level = Files.readAllBytes(new File(folder, "level.dat").toPath());
            } else {
                level = ("type: " + creator.type() + "\nenvironment: " + creator.environment()
                        + "\ngenerateStructures: " + creator.generateStructures() + "\n").getBytes();
                save();
                Files.writeString(new File(folder, "uid.dat").toPath(), UUID.randomUUID().toString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (creator.environment() == Environment.NETHER) new File(folder, "DIM-1").mkdir();
        if (creator.environment() == Environment.THE_END) new File(folder, "DIM1").mkdir();
    }

    public String getName() {
        return creator.name();
    }

    public File getWorldFolder() {
        return folder;
    }

    public Environment getEnvironment() {
        return creator.environment();
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            if (player.getLocation() != null && player.getLocation().getWorld() == this) players.add(player);
        }
        return players;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    public void save() {
        try {
            Files.write(new File(folder, "level.dat").toPath(), level);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
