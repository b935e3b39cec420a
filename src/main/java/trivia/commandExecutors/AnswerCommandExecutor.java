package trivia.commandExecutors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import trivia.Trivia;
import trivia.events.PlayerAnswerEvent;

/**
 * Handles /x <answer>: a participant's words, joined with spaces, are fired as the answer.
 */
public class AnswerCommandExecutor implements CommandExecutor {
    private Trivia plugin;
    
    public AnswerCommandExecutor(Trivia plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if ( !sender.hasPermission("trivia.answer")) {
            sender.sendMessage("You do not have permission for this command");
            // Returning false also makes the server send the usage text after this message.
            return false;
        }
        // Without an answer, false shows the command's usage text.
        if (args.length == 0) {
            return false;
        }
        // Answers from anyone not playing are ignored.
        if ( (sender instanceof Player) && plugin.isPlaying((Player) sender)) {
            // Several words form one answer: args [ice, cube] give "ice cube".
            PlayerAnswerEvent event = new PlayerAnswerEvent((Player) sender, String.join(" ", args));
            // Listeners run before callEvent returns, so the answer is judged before this command
            // finishes.
            plugin.getServer().getPluginManager().callEvent(event);
        }
        // True even when the answer is ignored, so no usage text is shown.
        return true;
    }
}
