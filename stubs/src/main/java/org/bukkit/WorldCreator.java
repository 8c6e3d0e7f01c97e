// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only what WorldManager and its tests call.
package org.bukkit;

public class WorldCreator {
    private final String name;
    private WorldType type = WorldType.NORMAL;
    private World.Environment environment = World.Environment.NORMAL;
    private boolean generateStructures = true;

    public WorldCreator(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public WorldCreator type(WorldType type) {
        this.type = type;
        return this;
    }

    public WorldType type() {
        return type;
    }

    public WorldCreator environment(World.Environment environment) {
        this.environment = environment;
        return this;
    }

    public World.Environment environment() {
        return environment;
    }

    public WorldCreator generateStructures(boolean generateStructures) {
        this.generateStructures = generateStructures;
        return this;
    }

    public boolean generateStructures() {
        return generateStructures;
    }
}
