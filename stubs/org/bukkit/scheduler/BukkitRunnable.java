// Stand-in for the Bukkit API (no registry here serves it).
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    public BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
        return runTaskTimer(plugin, delay, 0);
    }

    /**
     * Unlike Bukkit, scheduling the same runnable twice is not refused.
     */
    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        return plugin.getServer().getScheduler().runTaskTimer(plugin, this, delay, period);
    }
}
