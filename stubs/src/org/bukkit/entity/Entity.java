// Stand-in for Bukkit's Entity: anything that can be hit or do the hitting.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Entity implements CommandSender {

	public void sendMessage(String message) {
	}

	/**
	 * Always false here; Bukkit grants nodes whose default is true.
	 */
	public boolean hasPermission(String name) {
		return false;
	}
}
