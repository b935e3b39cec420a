/*
 * Routes each player's answer to the host. An answer that matches the current answer, ignoring
 * case, stops the pending timeout and awards the sender; any other answer punishes the sender.
 */
package trivia.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import trivia.Trivia;
import trivia.events.PlayerAnswerEvent;

public final class AnswerEventListener implements Listener
{
    private Trivia plugin;

    public AnswerEventListener(Trivia plugin)
    {
        this.plugin = plugin;
    }

    @EventHandler
    public void onAnswer(PlayerAnswerEvent event)
    {
        //answers are compared ignoring case
        if (plugin.getHost().getCurrentAnswer().toLowerCase()
                .equals(event.getAnswer().toLowerCase()))
        {
            plugin.getHost().stopCurrentTimeout();
            plugin.getHost().award(event.getSender(), event.getAnswer());
        }
        else
        {
            // A wrong answer leaves the current question's timeout running.
            plugin.getHost().punish(event.getSender(), event.getAnswer());
        }
    }
}
