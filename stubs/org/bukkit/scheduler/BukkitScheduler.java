// Stand-in for the Bukkit API (no registry here serves it): tasks run when their tick is due.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final Map<Integer, BukkitTask> tasks = new TreeMap<Integer, BukkitTask>();
    private int nextId = 1;
    private long currentTick;

    /**
     * Runs the task after delay ticks (at least one), then every period ticks when period is
     * above 0.
     */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(nextId++, task, currentTick + Math.max(1, delay), period);
        tasks.put(scheduled.id, scheduled);
        return scheduled;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    /**
     * One tick: runs every task that is due and still scheduled.
     */
    public void tick() {
        currentTick++;
        for (BukkitTask scheduled : new ArrayList<BukkitTask>(tasks.values())) {
            if (scheduled.due <= currentTick && tasks.containsKey(scheduled.id)) {
                if (scheduled.period > 0) {
                    scheduled.due += scheduled.period;
                }
                else {
                    tasks.remove(scheduled.id);
                }
                // A task that throws ends this tick's remaining tasks, while Bukkit logs the error
                // and goes on.
                scheduled.task.run();
            }
        }
    }
}
