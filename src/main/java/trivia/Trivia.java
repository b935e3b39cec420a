/*
 * Runs the trivia plugin. On enable it wires the /trivia and /x commands, loads config.yml, builds
 * a Host and a Producer, registers two listeners, then checks for updates and sends stats. The
 * participant list is kept here and shared by reference with the Host, which sends its broadcasts
 * only to that list. startTrivia and stopTrivia compare the list's size with configured minimums
 * to start or stop the Host. Each config read tries the custom config first and falls back to
 * JavaPlugin's default config when the value is missing.
 */
package trivia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

import trivia.commandExecutors.AnswerCommandExecutor;
import trivia.commandExecutors.TriviaCommandExecutor;
import trivia.host.Host;
import trivia.listeners.AnswerEventListener;
import trivia.listeners.TriviaPlayerListener;
import trivia.producer.Producer;

public class Trivia extends JavaPlugin {
    /**
     * Current players, matched by UUID rather than by object identity; getParticipants hands out
     * this same list object until onDisable or onEnable replaces it.
     */
    private ArrayList<Player> participants;
    private Host host;
    private Producer producer;
    private FileConfiguration config;
    /**
     * Id passed to the Updater in checkForUpdates.
     */
    private int curseID = 94504;
    
    @Override
    public void onEnable() {
        // A fresh list on each enable, so a reload forgets everyone who had joined.
        participants = new ArrayList<Player>();
        this.getCommand("trivia").setExecutor(new TriviaCommandExecutor(this));
        this.getCommand("x").setExecutor(new AnswerCommandExecutor(this));
        this.getDataFolder().mkdirs();
        ConfigAccessor configAccessor = new ConfigAccessor(this, "config.yml");
        configAccessor.reloadConfig();
        configAccessor.saveDefaultConfig();
        this.config = configAccessor.getConfig();
        // A null host name from the custom config falls back to the same key in JavaPlugin's
        // default config.
        String hostname = config.getString("host");
        if (hostname == null) {
            hostname = getConfig().getString("host");
        }
        
        // The Host constructor reads the question files through CardBuilder, so questions changed
        // on disk are picked up on enable or reload.
        host = new Host(this, hostname);
        producer = new Producer(this);
        AnswerEventListener answerEventListener = new AnswerEventListener(this);
        TriviaPlayerListener triviaPlayerListener = new TriviaPlayerListener(this);
        getServer().getPluginManager().registerEvents(answerEventListener, this);
        getServer().getPluginManager().registerEvents(triviaPlayerListener, this);
        checkForUpdates();
        sendMetrics();
    }
    
    @Override
    public void onDisable() {
        // The old host's time-out and break must not run on beside the new host.
        host.stopAskingQuestions();
        participants = new ArrayList<Player>();
        String hostname = config.getString("host");
        if (hostname == null) {
            hostname = getConfig().getString("host");
        }
        // A new Host replaces the stopped one right away, so getHost never returns the stopped
        // instance; during reload, onEnable then builds yet another one.
        host = new Host(this, hostname);
        // Unregistering here keeps the next onEnable from registering a second copy of each
        // listener.
        HandlerList.unregisterAll(this);
    }
    
    public void sendMetrics() {
        String send = config.getString("stats.send");
        if (send == null) {
            send = getConfig().getString("stats.send");
        }
        // Boolean.parseBoolean is true only for "true", ignoring case, so a missing or misspelled
        // stats.send leaves metrics off.
        if (Boolean.parseBoolean(send)) {
            try {
                // Creating or starting Metrics can throw IOException, which is logged as a warning
                // and does not stop the enable.
                Metrics metrics = new Metrics(this);
                System.out.println(String.format("[Trivia] Opt-out of stat collection is set to %s", metrics.isOptOut()));
                if ( !metrics.isOptOut()) {
                    metrics.start();
                }
                
            }
            catch (IOException e) {
                // Failed to submit the stats :-(
                this.getLogger().warning("Failed to submit the stats");
            }
        }
    }
    
    /**
     * A full disable followed by enable: the host is stopped, participants are cleared, listeners
     * are re-registered, config is re-read and the update and stats checks run again.
     */
    public void reload() {
        onDisable();
        onEnable();
    }
    
    /**
     * Only reports where a newer release can be found; the NO_DOWNLOAD mode fetches no file.
     */
    public void checkForUpdates() {
        // Same fallback and parseBoolean rule as stats.send: only a value of "true" turns the
        // check on.
        String update = config.getString("updates.check");
        if (update == null) {
            update = getConfig().getString("updates.check");
        }
        if (Boolean.parseBoolean(update)) {
            Updater updater = new Updater(this, curseID, this.getFile()
                    , Updater.UpdateType.NO_DOWNLOAD, false);
            // Any result other than UPDATE_AVAILABLE prints nothing.
            if (updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE) {
                System.out.println(String.format("[Trivia] An update is available from %s", updater.getLatestFileLink()));
            }
        }
    }
    
    public Host getHost() {
        return host;
    }
    
    public Producer getProducer() {
        return producer;
    }
    
    public void dispatchReward(String playerName) {
        String reward = config.getString("reward").replace("@p", playerName);
        getServer().dispatchCommand(getServer().getConsoleSender(), reward);
    }
    
    /**
     * Built the same way as the reward, from the punishment key.
     */
    public void dispatchPunishment(String playerName) {
        String punishment = config.getString("punishment").replace("@p", playerName);
        getServer().dispatchCommand(getServer().getConsoleSender(), punishment);
    }
    
    /**
     * Duplicate joins are ignored because membership is checked by UUID first.
     */
    public void addPlayer(Player player) {
        if ( !isPlaying(player)) {
            participants.add(player);
        }
    }
    
    /**
     * Removes every entry with the player's UUID, not just the first; the iterator's remove keeps
     * the scan valid while deleting.
     */
    public void removePlayer(Player player) {
        Iterator<Player> p = participants.iterator();
        while (p.hasNext()) {
            if (p.next().getUniqueId().equals(player.getUniqueId())) {
                p.remove();
            }
        }
    }
    
    /**
     * Scans the whole list and returns true if any entry has the player's UUID.
     */
    public boolean isPlaying(Player player) {
        Iterator<Player> p = participants.iterator();
        boolean exists = false;
        while (p.hasNext()) {
            if (p.next().getUniqueId().equals(player.getUniqueId())) {
                exists = true;
            }
        }
        return exists;
    }
    
    /**
     * The live list, not a copy; Host loops over it for each broadcast, so changes show up in the
     * next announcement.
     */
    public ArrayList<Player> getParticipants() {
        return participants;
    }
    
    public void startTrivia() {
        // A negative custom value is replaced by the default config's value; a missing or
        // non-numeric value makes parseInt throw NumberFormatException.
        int minPlayers = Integer.parseInt(config.getString("players.min.start"));
        if (minPlayers < 0) {
            minPlayers = Integer.parseInt(getConfig().getString("players.min.start"));
        }
        // The first participant triggers a server-wide invitation unless one player is enough;
        // with players.min.start of 3, the first join sends the invitation, the second sends
        // nothing, and the third starts the game below.
        if ( (minPlayers != 1) && (participants.size() == 1) &&  !host.gameStarted()) {
            for (Player p : getServer().getOnlinePlayers()) {
                p.sendMessage(new String[] { ChatColor.GOLD + "Someone wants to play Trivia!"
                        , ChatColor.GREEN + "/trivia join" + ChatColor.GOLD + " to play!" });
                p.sendMessage(ChatColor.GOLD + String.format("We need at least %s players to start!", minPlayers));
            }
        }
        // Starts only when the count equals the minimum exactly and no game is running, so a count
        // above the minimum starts nothing here.
        if ( (participants.size() == minPlayers) &&  !host.gameStarted()) {
            for (Player p : getServer().getOnlinePlayers()) {
                p.sendMessage(new String[] { ChatColor.GOLD + "Trivia is starting!"
                        , ChatColor.GREEN + "/trivia join" + ChatColor.GOLD + " to play!" });
            }
            host.startAskingQuestions();
            System.out.println("[Trivia] The host has started to ask questions.");
        }
    }
    
    public void stopTrivia() {
        // Same negative-value fallback as in startTrivia, read from players.min.stop.
        int minPlayers = Integer.parseInt(config.getString("players.min.stop"));
        if (minPlayers < 0) {
            minPlayers = Integer.parseInt(getConfig().getString("players.min.stop"));
        }
        // Stops once the count falls to the minimum or below; with players.min.stop of 1, a
        // running game of two stops when one of them leaves.
        if ( (participants.size() <= minPlayers) &&  host.gameStarted()) {
            host.stopAskingQuestions();
            System.out.println("[Trivia] The host has stopped asking questions.");
        }
    }
    
    /**
     * Loads the config lazily if onEnable has not set it yet; Host reads its timing settings
     * through here.
     */
    public FileConfiguration getCustomConfig() {
        if (config == null) {
            ConfigAccessor configAccessor = new ConfigAccessor(this, "config.yml");
            config = configAccessor.getConfig();
        }
        return this.config;
    }
    
    /**
     * Only commands the player has permission for are listed; the heading is sent to everyone.
     */
    public void help(Player player) {
        player.sendMessage("Trivia Command Usage");
        if (player.hasPermission("trivia.help")) {
            player.sendMessage(ChatColor.RED + "/trivia help" + ChatColor.WHITE + " Lists your command options");
        }
        if (player.hasPermission("trivia.answer")) {
            player.sendMessage(ChatColor.RED
                    + "/x <answer>" + ChatColor.WHITE + " Answer the current question");
        }
        if (player.hasPermission("trivia.join")) {
            player.sendMessage(ChatColor.RED + "/trivia join" + ChatColor.WHITE + " Join or start a game of trivia");
        }
        if (player.hasPermission("trivia.leave")) {
            player.sendMessage(ChatColor.RED + "/trivia leave" + ChatColor.WHITE + " Leave trivia");
        }
        if (player.hasPermission("trivia.repeat")) {
            player.sendMessage(ChatColor.RED + "/trivia repeat"
                    + ChatColor.WHITE + " Asks the host to repeat the current question");
        }
        if (player.hasPermission("trivia.new")) {
            player.sendMessage(ChatColor.RED + "/trivia new"
                    + ChatColor.WHITE + " Asks the host to provide a new question");
        }
        if (player.hasPermission("trivia.reload")) {
            player.sendMessage(ChatColor.RED + "/trivia reload" + ChatColor.WHITE + " Reloads the plugin");
        }
        if (player.hasPermission("trivia.list")) {
            player.sendMessage(ChatColor.RED + "/trivia list" + ChatColor.WHITE + " Shows the question categories");
        }
        if (player.hasPermission("trivia.vote")) {
            player.sendMessage(ChatColor.RED + "/trivia vote <category>" + ChatColor.WHITE + " Vote for a question category");
        }
    }
}// End Trivia class
