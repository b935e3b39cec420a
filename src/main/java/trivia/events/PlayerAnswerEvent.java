/*
 * Carries a player and the answer text that AnswerCommandExecutor builds by joining the command's
 * words with single spaces. Both handler-list methods give the one static list that Bukkit uses to
 * reach listeners.
 */
package trivia.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerAnswerEvent extends Event
{
    private static final HandlerList handlers = new HandlerList();
    private Player sender;
    private String answer;

    public PlayerAnswerEvent(Player sender, String answer)
    {
        this.sender = sender;
        this.answer = answer;
    }

    public Player getSender()
    {
        return sender;
    }

    public String getAnswer()
    {
        return answer;
    }

    @Override
    public HandlerList getHandlers()
    {
        return handlers;
    }

    public static HandlerList getHandlerList()
    {
        return handlers;
    }
}
