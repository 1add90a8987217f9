// Stand-in for the Bukkit API's Material: AIR, MOB_SPAWNER and the materials that the shipped
// YAML files name, each with its max stack size.
package org.bukkit;

import java.util.Locale;

public enum Material
{
	AIR(0), STONE(64), WOOL(64), ENDER_PEARL(16), COOKED_BEEF(64), DIAMOND(64), PAPER(64), MOB_SPAWNER(64), ARROW(64);
	
	private final int maxStackSize;
	
	Material(int maxStackSize)
	{
		this.maxStackSize = maxStackSize;
	}
	
	public int getMaxStackSize()
	{
		return maxStackSize;
	}
	
	/**
	 * Case-insensitive; null when no material has that name.
	 */
	public static Material matchMaterial(String name)
	{
		try
		{
			return valueOf(name.toUpperCase(Locale.ROOT));
		} catch(IllegalArgumentException e)
		{
			return null;
		}
	}
}
