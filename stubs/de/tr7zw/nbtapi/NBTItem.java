// Stand-in for the NBT API's NBTItem: string tags on a copy of an item stack.
package de.tr7zw.nbtapi;

import org.bukkit.inventory.ItemStack;

public class NBTItem
{
	private final ItemStack item;
	
	public NBTItem(ItemStack item)
	{
		this.item = item.clone();
	}
	
	public void setString(String key, String value)
	{
		item.getTags().put(key, value);
	}
	
	/**
	 * Null when the key is absent.
	 */
	public String getString(String key)
	{
		return item.getTags().get(key);
	}
	
	public boolean hasKey(String key)
	{
		return item.getTags().containsKey(key);
	}
	
	/**
	 * A copy of the stack, holding the tags.
	 */
	public ItemStack getItem()
	{
		return item.clone();
	}
}
