// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only what WorldManager and its tests call.
package org.bukkit.block;

public enum BlockFace {
    /**
     * Only UP here, unlike Bukkit's full set of faces.
     */
    UP(0, 1, 0);

    final int modX, modY, modZ;

    BlockFace(int modX, int modY, int modZ) {
        this.modX = modX;
        this.modY = modY;
        this.modZ = modZ;
    }
}
