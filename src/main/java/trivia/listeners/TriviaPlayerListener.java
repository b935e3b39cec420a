/*
 * Keeps the plugin's player set and game state in step with players joining, leaving and
 * disconnecting. A join adds and welcomes the sender, then either asks them a question in the
 * running game or starts the game.
 */
package trivia.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import trivia.Trivia;
import trivia.events.JoinTriviaEvent;
import trivia.events.LeaveTriviaEvent;

public class TriviaPlayerListener implements Listener
{
    private Trivia plugin;

    public TriviaPlayerListener(Trivia plugin)
    {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoinTrivia(JoinTriviaEvent event)
    {
        // Repeat joins are ignored, so a player is not added or welcomed twice.
        if (!plugin.isPlaying(event.getSender() ))
        {
            plugin.addPlayer(event.getSender());
            plugin.getHost().welcomePlayer(event.getSender());
            if (plugin.getHost().gameStarted())
            {
                plugin.getHost().askQuestion(event.getSender());
            }
            else
            {
                plugin.startTrivia();
            }
        }
    }

    @EventHandler
    public void onPlayerLeaveTrivia(LeaveTriviaEvent event)
    {
        if (plugin.isPlaying(event.getSender() ))
        {
            plugin.getHost().farewellPlayer(event.getSender());
            plugin.removePlayer(event.getSender());
            // stopTrivia is called after every leave, whether or not players remain.
            plugin.stopTrivia();
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event)
    {
        // Runs for every disconnect, even for players who never joined trivia.
        plugin.removePlayer(event.getPlayer());
        plugin.stopTrivia();
    }
}
