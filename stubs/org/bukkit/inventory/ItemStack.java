// Stand-in for the Bukkit API's ItemStack: type, amount, damage and meta, plus the NBT tags that
// the stand-in NBT API reads and writes.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack
{
	private final Material type;
	private int amount;
	private short durability;
	private ItemMeta meta;
	private Map<String, String> tags = new HashMap<String, String>();
	
	public ItemStack(Material type)
	{
		this(type, 1);
	}
	
	public ItemStack(Material type, int amount)
	{
		this(type, amount, (short) 0);
	}
	
	public ItemStack(Material type, int amount, short damage)
	{
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}
	
	public Material getType()
	{
		return type;
	}
	
	public int getAmount()
	{
		return amount;
	}
	
	public void setAmount(int amount)
	{
		this.amount = amount;
	}
	
	public short getDurability()
	{
		return durability;
	}
	
	public void setDurability(short durability)
	{
		this.durability = durability;
	}
	
	/**
	 * A copy; changes take effect through setItemMeta.
	 */
	public ItemMeta getItemMeta()
	{
		// Any type gets a meta here, AIR included, where Bukkit gives null for AIR.
		return meta == null ? new ItemMeta() : meta.clone();
	}
	
	public boolean setItemMeta(ItemMeta meta)
	{
		this.meta = meta.clone();
		return true;
	}
	
	public boolean hasItemMeta()
	{
		// True for any meta once set, even an empty one; Bukkit's hasItemMeta is false when the
		// meta holds nothing.
		return meta != null;
	}
	
	public Map<String, Integer> getEnchantments()
	{
		return getItemMeta().getEnchants();
	}
	
	/**
	 * The stand-in's NBT tag store, read and written by de.tr7zw.nbtapi.NBTItem.
	 */
	public Map<String, String> getTags()
	{
		return tags;
	}
	
	public boolean isSimilar(ItemStack other)
	{
		return other != null && type == other.type && durability == other.durability && getItemMeta().equals(other.getItemMeta()) && tags.equals(other.tags);
	}
	
	@Override
	public ItemStack clone()
	{
		ItemStack copy = new ItemStack(type, amount, durability);
		copy.meta = (meta == null) ? null : meta.clone();
		copy.tags = new HashMap<String, String>(tags);
		return copy;
	}
	
	@Override
	public String toString()
	{
		return type + " x" + amount + " damage " + durability + (meta == null ? "" : " " + meta) + (tags.isEmpty() ? "" : " tags " + tags);
	}
}
