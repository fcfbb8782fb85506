// Stand-in for Bukkit's PluginCommand: a plugin.yml command, run through its executor.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String usage) {
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** A false return sends the plugin.yml usage text, or /NAME where it has none. */
	public void execute(CommandSender sender, String label, String[] args) {
		// Bukkit first checks the command's plugin.yml permission here.
		if (!executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(usage.replace("<command>", label));
		}
	}

	public List<String> tabComplete(CommandSender sender, String label, String[] args) {
		if (executor instanceof TabCompleter) {
			return ((TabCompleter) executor).onTabComplete(sender, this, label, args);
		}
		return new ArrayList<String>();
	}
}
