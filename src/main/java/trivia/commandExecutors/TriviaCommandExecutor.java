/*
 * Handles /trivia subcommands by checking the base "trivia" permission, then the subcommand's own
 * permission, and passing the work to the plugin, its Host or its Producer. Join and leave fire a
 * custom event through the plugin manager before the participant list changes. Returning false
 * makes Bukkit show the command's usage text, which happens for unknown subcommands and for some
 * refusals.
 */
package trivia.commandExecutors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import trivia.Trivia;
import trivia.events.JoinTriviaEvent;
import trivia.events.LeaveTriviaEvent;

public class TriviaCommandExecutor implements CommandExecutor {
    private Trivia plugin;
    
    public TriviaCommandExecutor(Trivia plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // With no arguments the command does nothing and still returns true, so no usage text is
        // shown.
        if (args.length > 0) {
            if (sender.hasPermission("trivia")) {
                // A switch on a String compares with equals, so subcommands are case-sensitive:
                // "List" falls through to default.
                switch (args[0]) {
                    // "categories" falls through to "list" as an alias.
                    case "categories":
                    case "list":
                        // Console senders and players without trivia.list are ignored without a
                        // message, still returning true.
                        if (sender.hasPermission("trivia.list") && (sender instanceof Player)) {
                            plugin.getProducer().listCategories((Player) sender, plugin.getHost().getCards());
                        }
                        return true;
                        
                    case "vote":
                        // A vote without a category argument is ignored without a message.
                        if ((args.length > 1) && sender.hasPermission("trivia.vote")
                                && (sender instanceof Player)) {
                            Player p = (Player) sender;
                            plugin.getProducer().vote(args[1], p);
                        }
                        return true;
                        
                    case "repeat":
                        if (sender.hasPermission("trivia.repeat")) {
                            // A player who has not joined gets no reply; only participants can
                            // have the question repeated.
                            if ( (sender instanceof Player)
                                    && plugin.isPlaying(((Player) sender))) {
                                plugin.getHost().repeatQuestion(((Player) sender));
                            }
                        }
                        else {
                            sender.sendMessage("You do not have permission for this command");
                            return false;
                        }
                        return true;
                        
                    case "new":
                        if (sender.hasPermission("trivia.new")) {
                            // Unlike repeat, a non-participant or console sender gets false and so
                            // sees the usage text.
                            if ( (sender instanceof Player)
                                    && plugin.isPlaying(((Player) sender))) {
                                // The running question's time-out must not expire into the new one.
                                plugin.getHost().stopCurrentTimeout();
                                plugin.getHost().newQuestion();
                            }
                            else {
                                return false;
                            }
                        }
                        else {
                            sender.sendMessage("You do not have permission for this command");
                            return false;
                        }
                        return true;
                        
                    case "reload":
                        if (sender.hasPermission("trivia.reload")
                                && (sender instanceof Player)) {
                            // Only a player can reload; from the console this returns true and
                            // does nothing.
                            plugin.reload();
                        }
                        return true;
                        
                    case "help":
                        if (sender.hasPermission("trivia.help")
                                && (sender instanceof Player)) {
                            plugin.help((Player) sender);
                        }
                        return true;
                        
                    case "join":
                        if (sender.hasPermission("trivia.join")) {
                            if (sender instanceof Player) {
                                JoinTriviaEvent event = new JoinTriviaEvent((Player)sender);
                                // callEvent runs registered listeners synchronously, so they
                                // handle the event before the sender is added to the participant
                                // list.
                                plugin.getServer().getPluginManager().callEvent(event);
                                // addPlayer ignores a player who has already joined, though the
                                // event above still fires for them.
                                plugin.addPlayer(((Player) sender));
                            }
                        }
                        else {
                            sender.sendMessage("You do not have permission for this command");
                            return false;
                        }
                        return true;
                        
                    case "leave":
                        if (sender.hasPermission("trivia.leave")) {
                            if (sender instanceof Player) {
                                LeaveTriviaEvent event = new LeaveTriviaEvent((Player)sender);
                                // Listeners run while the sender is still in the participant list;
                                // removePlayer then drops every entry with that UUID.
                                plugin.getServer().getPluginManager().callEvent(event);
                                plugin.removePlayer(((Player) sender));
                            }
                        }
                        else {
                            sender.sendMessage("You do not have permission for this command");
                            return false;
                        }
                        return true;
                        
                    default:
                        return false;
                }// End of switch statement
            }
            else {
                // A sender without the base permission gets this message but a true result, so no
                // usage text is shown.
                sender.sendMessage("You do not have permission for that command.");
            }
        }// End if for parameters
        return true;
    }
}
