/*
 * A Bukkit event that carries one player; getHandlers and the static getHandlerList both return
 * one shared list, since Bukkit finds an event's listeners through that static method.
 */
package trivia.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class JoinTriviaEvent extends Event
{
    private static final HandlerList handlers = new HandlerList();
    private Player sender;

    public JoinTriviaEvent(Player sender)
    {
        this.sender = sender;
    }

    public Player getSender()
    {
        return sender;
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
