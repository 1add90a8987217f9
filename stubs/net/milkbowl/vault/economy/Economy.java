// Stand-in for Vault's Economy: a balance per account, kept by the economy plug-in that the
// server's services hold (standin.MemoryEconomy here).
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy
{
	double getBalance(OfflinePlayer player);
	
	/**
	 * False, and nothing taken, when the balance is short.
	 */
	boolean withdrawPlayer(OfflinePlayer player, double amount);
	
	boolean depositPlayer(OfflinePlayer player, double amount);
}
