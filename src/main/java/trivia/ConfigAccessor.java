package trivia;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One configuration file in the plugin's data folder, with the bundled file of the same name as
 * its defaults.
 */
public class ConfigAccessor {
    private JavaPlugin plugin;
    private String fileName;
    private File configFile;
    private FileConfiguration fileConfiguration;
    
    /**
     * Only locates the file; nothing is read until getConfig or reloadConfig runs.
     */
    public ConfigAccessor(JavaPlugin plugin, String fileName) {
        this.plugin = plugin;
        this.fileName = fileName;
        this.configFile = new File(plugin.getDataFolder(), fileName);
    }
    
    public void reloadConfig() {
        // Assigns a new configuration object, so a reference taken from an earlier getConfig keeps
        // the old values.
        fileConfiguration = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = plugin.getResource(fileName);
        // If no resource of this name is bundled, the configuration has no defaults.
        if (defaults != null) {
            fileConfiguration.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults)));
        }
    }
    
    public FileConfiguration getConfig() {
        // Loaded on first use; later calls return the same object until reloadConfig.
        if (fileConfiguration == null) {
            reloadConfig();
        }
        return fileConfiguration;
    }
    
    /**
     * Writes the bundled file only when the data folder has no copy.
     */
    public void saveDefaultConfig() {
        if ( !configFile.exists()) {
            plugin.saveResource(fileName, false);
        }
    }
}
