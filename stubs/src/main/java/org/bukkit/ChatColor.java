// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only what WorldManager and its tests call.
package org.bukkit;

public enum ChatColor {
    RED('c'), GOLD('6');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String stripColor(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
