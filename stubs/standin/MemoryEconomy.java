// Stand-in for an economy plug-in: Vault's Economy with the balances kept in memory.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;

/**
 * withdrawPlayer and depositPlayer return boolean here; Vault's Economy returns an
 * EconomyResponse.
 */
public class MemoryEconomy implements Economy
{
	private final Map<String, Double> balances = new HashMap<String, Double>();
	
	public double getBalance(OfflinePlayer player)
	{
		return balances.getOrDefault(player.getName(), 0.0);
	}
	
	public boolean withdrawPlayer(OfflinePlayer player, double amount)
	{
		if(getBalance(player) < amount) return false;
		balances.put(player.getName(), getBalance(player) - amount);
		return true;
	}
	
	public boolean depositPlayer(OfflinePlayer player, double amount)
	{
		balances.put(player.getName(), getBalance(player) + amount);
		return true;
	}
}
