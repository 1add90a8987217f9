// Stand-in for the maker's utility library: the economy that the server's services hold.
package net.selvalor.crankedutils.utils;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;

public class EconomyUtils
{
	public static Economy getEconomy()
	{
		return Bukkit.getServicesManager().load(Economy.class);
	}
}
