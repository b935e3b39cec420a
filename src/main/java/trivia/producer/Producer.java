/*
 * Runs category-change voting. vote lowercases the requested category and takes one vote per
 * playing player's UUID, only for a known category other than the current one. After any vote call
 * by a playing player, accepted or not, the tally runs. The first category whose count reaches the
 * configured minimum becomes the host's category, and all votes and voters are cleared.
 */
package trivia.producer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import trivia.Trivia;
import trivia.models.QuestionCategory;

public class Producer
{
    /**
     * Vote counts keyed by lowercased category name.
     */
    private HashMap<String, Integer> votes = new HashMap<String, Integer>();
    private ArrayList<UUID> playersVoted = new ArrayList<UUID>();
    private Trivia plugin;

	public Producer (Trivia plugin)
	{
            this.plugin = plugin;
	}

        public void vote(String category, Player p)
        {
                if (plugin.isPlaying(p))
                {
                    category = category.toLowerCase();

                    if (!playersVoted.contains(p.getUniqueId()))
                    {
                        if (plugin.getHost().getCards().containsKey(category))
                        {
                            if (!plugin.getHost().getCategory().equals(category))
                            {
                                // The first vote for a category starts at zero, so the increment
                                // below stores 1.
                                if (votes.get(category) == null)
                                {
                                   votes.put(category, 0);
                                }

                                int current = votes.get(category);
                                votes.put(category, current + 1);
                                p.sendMessage(ChatColor.GREEN + "Your vote to "
                                    + "change category has been cast.  Thank you.");
                                playersVoted.add(p.getUniqueId());
                            }
                            else
                            {
                                p.sendMessage(ChatColor.GREEN + "You voted for the"
                                        + " current category.");
                            }
                        }
                        else
                        {
                            p.sendMessage(ChatColor.GREEN + "Your selected "
                                    + "category is not valid.");
                        }
                    }
                    else
                    {
                        p.sendMessage(ChatColor.GREEN + "You have already voted "
                                                + "for a category change.");
                    }
                    
                    tallyVotes();
                }
        }

        private void tallyVotes()
        {
            // The setting is read as a string and parsed, so a non-numeric value throws
            // NumberFormatException.
            int min = Integer.parseInt(plugin.getCustomConfig().getString("category.vote.min"));

            //falls back to the default config when the custom minimum is negative
            if (min < 0) min = Integer.parseInt(plugin.getConfig().getString("category.vote.min"));

            // HashMap order is unspecified, so if several categories reach the minimum, which one
            // wins is not fixed. The break stops at the first one.
            for (String key : votes.keySet())
            {
                if (votes.get(key) >= min)
                {
                    plugin.getHost().changeCategory(key);
                    resetVote();
                    break;
                }
            }
        }

        public void listCategories(Player p, HashMap<String, QuestionCategory> cards)
        {
            // Two header lines, one line per category, then the hint line. For example, 4
            // categories give 7 lines, with names at indexes 2 to 5.
            String[] message = new String[cards.size() + 3];
            message[0] = ChatColor.GREEN + "Trivia Categories";
            message[1] = ChatColor.BLUE + "-----------------";

            Object[] categories = cards.keySet().toArray();
            for (int i = 0; i < categories.length; i++)
            {
                message[i+2] = ChatColor.GREEN + (String) categories[i];
            }

            message[message.length - 1] = ChatColor.BLUE + "/trivia vote <category>" + ChatColor.GOLD
                    + " to change the category";
            p.sendMessage(message);
        }

        public void resetVote()
        {
            // Fresh collections replace the old ones, so every player may vote again.
            playersVoted = new ArrayList<UUID>();
            votes = new HashMap<String, Integer>();
        }
}
