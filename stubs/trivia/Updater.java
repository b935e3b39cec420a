// Stand-in for the release-update checker, whose server can't be had here: it reads the project's
// files list from the host set in plugins/Updater/config.yml (this machine unless changed) and
// downloads nothing.
package trivia;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Updater {
    public enum UpdateType {
        NO_DOWNLOAD
    }

    public enum UpdateResult {
        NO_UPDATE, UPDATE_AVAILABLE, FAIL
    }

    private UpdateResult result = UpdateResult.FAIL;

    private String latestFileLink;

    /**
     * Asks <host>/servermods/files?projectIds=<id> for the files, oldest first, and keeps the
     * newest one's downloadUrl. An update is available when that file's name (its last word, less
     * a leading "v") is not the version that plugin.yml gives; an empty or unreadable list is a
     * failure, with a warning.
     */
    public Updater(JavaPlugin plugin, int id, File file, UpdateType type, boolean announce) {
        // The check runs here on the caller's thread, with 5-second connect and read timeouts,
        // while the real updater checks on its own thread.
        File configFile = new File(plugin.getDataFolder().getParentFile(), "Updater/config.yml");
        String url = null;
        try {
            if ( !configFile.exists()) {
                configFile.getParentFile().mkdirs();
                Files.writeString(configFile.toPath(), "host: http://localhost:8080\n");
            }
            url = YamlConfiguration.loadConfiguration(configFile).getString("host") + "/servermods/files?projectIds=" + id;
            URLConnection connection = URI.create(url).toURL().openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                JsonArray files = JsonParser.parseReader(reader).getAsJsonArray();
                if (files.size() == 0) {
                    plugin.getLogger().warning("No files are listed at " + url);
                }
                else {
                    latestFileLink = files.get(files.size() - 1).getAsJsonObject().get("downloadUrl").getAsString();
                    String name = files.get(files.size() - 1).getAsJsonObject().get("name").getAsString();
                    String version = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource("plugin.yml"))).getString("version");
                    result = name.substring(name.lastIndexOf(' ') + 1).replaceFirst("^v", "").equals(version)
                            ? UpdateResult.NO_UPDATE : UpdateResult.UPDATE_AVAILABLE;
                }
            }
        }
        catch (IOException | RuntimeException e) {
            plugin.getLogger().warning("Could not read the files list at " + url + ": " + e);
        }
    }

    public UpdateResult getResult() {
        return result;
    }

    public String getLatestFileLink() {
        return latestFileLink;
    }
}
