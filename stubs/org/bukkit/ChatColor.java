// Stand-in for the Bukkit API (no registry here serves it): only the colours the plug-in uses.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), BLUE('9'), GOLD('6');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
