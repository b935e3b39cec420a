// Stand-in for the Bukkit API (no registry here serves it): a task waiting in the scheduler.
package org.bukkit.scheduler;

/**
 * Unlike Bukkit's task, this one has no cancel(); use cancelTask.
 */
public class BukkitTask {
    final int id;
    final Runnable task;
    final long period;
    long due;

    BukkitTask(int id, Runnable task, long due, long period) {
        this.id = id;
        this.task = task;
        this.due = due;
        this.period = period;
    }

    public int getTaskId() {
        return id;
    }
}
