// Stand-in for the Bukkit API (no registry here serves it): a command that plugin.yml declares.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Runs the executor and shows the usage line when it returns false.
     */
    public void execute(CommandSender sender, String label, String[] args) {
        // A command with no executor does nothing here; Bukkit falls back to the owning plugin.
        if (executor != null && !executor.onCommand(sender, this, label, args) && getUsage() != null) {
            sender.sendMessage(getUsage().replace("<command>", label));
        }
    }
}
