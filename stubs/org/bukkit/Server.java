// Stand-in for the Bukkit API (no registry here serves it): the server's players, commands,
// permissions, events and scheduler, with a console that prints what players are sent.
package org.bukkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final Map<String, String> permissionDefaults = new HashMap<String, String>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /**
     * Prints a line to the console without colour codes.
     */
    public void print(String line) {
        System.out.println(line.replaceAll("\u00a7.", ""));
    }

    /**
     * The live view of the online players; a player comes online by getPlayer.
     */
    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public Player getPlayer(String name) {
        // An unknown name creates an online player here; Bukkit returns null for players not
        // online.
        return players.computeIfAbsent(name, n -> new Player(this, n));
    }

    public void addCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public void setPermissionDefault(String permission, String value) {
        permissionDefaults.put(permission, value);
    }

    public String getPermissionDefault(String permission) {
        return permissionDefaults.get(permission);
    }

    /**
     * A plug-in's command runs its executor; any other command is shown as run when the console
     * sends it.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null && sender == console) {
            print("[console] ran /" + commandLine);
        }
        else if (command == null) {
            sender.sendMessage("Unknown command.");
        }
        else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        return command != null;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
