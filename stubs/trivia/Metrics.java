// Stand-in for the usage-stats client, whose stats server can't be had here: it keeps the opt-out
// in plugins/PluginMetrics/config.yml and writes each report to the server's log.
package trivia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Metrics {
    private final JavaPlugin plugin;
    private final File configFile;

    /**
     * Writes "opt-out: false" when the config is missing; throws when it can't be written.
     */
    public Metrics(JavaPlugin plugin) throws IOException {
        this.plugin = plugin;
        this.configFile = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics/config.yml");
        if ( !configFile.exists()) {
            configFile.getParentFile().mkdirs();
            Files.writeString(configFile.toPath(), "opt-out: false\n");
        }
    }

    public boolean isOptOut() {
        return Boolean.parseBoolean(YamlConfiguration.loadConfiguration(configFile).getString("opt-out"));
    }

    /**
     * Reports at once, then every 15 minutes.
     */
    public void start() {
        new BukkitRunnable() {
            public void run() {
                plugin.getLogger().info(String.format("Usage report: plugin %s, %d players online"
                        , plugin.getName(), plugin.getServer().getOnlinePlayers().size()));
            }
        }.runTaskTimer(plugin, 0, 15 * 60 * 20);
    }
}
