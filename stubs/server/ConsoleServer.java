// Stand-in for the host program, a Bukkit server: loads the plug-in that plugin.yml names, runs the
// commands that players type on standard input and ticks the scheduler 20 times a second.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
    public final Server server = new Server();
    public final JavaPlugin plugin;

    /**
     * Registers plugin.yml's commands and permissions, then creates the main class and enables it
     * with its data folder under pluginsFolder.
     */
    @SuppressWarnings("unchecked")
    public ConsoleServer(File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
        for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
            server.addCommand(new PluginCommand(command.getKey(), (String) command.getValue().get("usage")));
        }
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.get("permissions");
        for (Map.Entry<String, Map<String, Object>> permission : permissions.entrySet()) {
            server.setPermissionDefault(permission.getKey(), String.valueOf(permission.getValue().get("default")));
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, (String) description.get("name"), pluginsFolder);
        plugin.onEnable();
    }

    /**
     * One line of input: "<player> /<command> [args]", "<player> quit" or "op <player>". A player
     * comes online when first named.
     */
    public void type(String line) {
        String[] words = line.trim().split("\\s+", 2);
        if (words.length < 2) {
            return;
        }
        if (words[0].equals("op")) {
            server.getPlayer(words[1]).setOp(true);
        }
        else if (words[1].equals("quit")) {
            Player player = server.getPlayer(words[0]);
            // The player leaves the online list before the quit event, whereas Bukkit still lists
            // them while the event runs.
            server.getOnlinePlayers().remove(player);
            server.getPluginManager().callEvent(new PlayerQuitEvent(player));
        }
        else if (words[1].startsWith("/")) {
            server.dispatchCommand(server.getPlayer(words[0]), words[1].substring(1));
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.getScheduler().tick();
        }
    }

    public static void main(String[] args) throws ReflectiveOperationException, IOException {
        ConsoleServer console = new ConsoleServer(new File("plugins"));
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> console.run(null), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            console.run(line);
        }
        ticker.shutdownNow();
        console.plugin.onDisable();
    }

    /**
     * Types a line, or ticks once for null; an error is printed and the server goes on.
     */
    private synchronized void run(String line) {
        try {
            if (line == null) {
                tick(1);
            }
            else {
                type(line);
            }
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
