// Stand-in for the Bukkit API (no registry here serves it): the handlers themselves are kept by
// the server's PluginManager.
package org.bukkit.event;

import org.bukkit.plugin.java.JavaPlugin;

public class HandlerList {

    public static void unregisterAll(JavaPlugin plugin) {
        plugin.getServer().getPluginManager().unregisterAll(plugin);
    }
}
