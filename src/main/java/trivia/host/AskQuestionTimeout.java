package trivia.host;

import org.bukkit.scheduler.BukkitRunnable;

import trivia.Trivia;

/**
 * Scheduled by Host for every question; when it runs, the question's time is up.
 */
public class AskQuestionTimeout extends BukkitRunnable {
    private Trivia plugin;
    private Host host;
    private int id;
    
    public AskQuestionTimeout(Trivia plugin, Host host) {
        this.plugin = plugin;
        this.host = host;
    }
    
    @Override
    public void run() {
        host.punishAll();
    }
    
    /**
     * Must receive the id the scheduler gave this task; stopTask cancels by that id alone.
     */
    public void setId(int id) {
        this.id = id;
    }
    
    public void stopTask() {
        plugin.getServer().getScheduler().cancelTask(id);
    }
}
