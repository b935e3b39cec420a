// Stand-in for the Bukkit API (no registry here serves it): a plug-in with its data folder,
// bundled resources, config and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private String name;
    private File dataFolder;
    private FileConfiguration config;

    /**
     * Called by the server that loads the plug-in, before onEnable.
     */
    public void init(Server server, String name, File pluginsFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = new File(pluginsFolder, name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /**
     * Bukkit returns the jar the plug-in was loaded from; this only names <name>.jar beside the
     * data folder.
     */
    public File getFile() {
        return new File(dataFolder.getParentFile(), name + ".jar");
    }

    /**
     * Logs to the server's console.
     */
    public Logger getLogger() {
        return new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                server.print(String.format("[%s] %s: %s", name, record.getLevel(), record.getMessage()));
            }
        };
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public void saveResource(String filename, boolean replace) {
        File file = new File(dataFolder, filename);
        // An existing file is skipped silently, where Bukkit logs a warning.
        if (replace || !file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = getResource(filename)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * The data folder's config.yml over the bundled one.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
            // A missing bundled config.yml throws here, while Bukkit then skips the defaults.
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(getResource("config.yml"))));
        }
        return config;
    }
}
