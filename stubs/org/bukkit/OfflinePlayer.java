// Stand-in for the Bukkit API's OfflinePlayer: the account holder that Vault's calls take.
package org.bukkit;

public interface OfflinePlayer
{
	String getName();
}
