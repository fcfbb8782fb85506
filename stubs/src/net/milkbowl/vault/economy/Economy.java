// Stand-in for Vault's economy service: balances kept in memory while the server runs.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class Economy {

	private final Map<UUID, Double> balances = new HashMap<UUID, Double>();

	/**
	 * Vault's returns an EconomyResponse.
	 */
	public void depositPlayer(OfflinePlayer player, double amount) {
		balances.merge(player.getUniqueId(), amount, Double::sum);
	}

	public double getBalance(OfflinePlayer player) {
		return balances.getOrDefault(player.getUniqueId(), 0.0);
	}
}
