// Stand-in for the Bukkit API's Inventory: a titled row of slots holding live stacks, null when
// empty.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory
{
	private final String title;
	private final ItemStack[] contents;
	
	public Inventory(int size, String title)
	{
		this.title = title;
		this.contents = new ItemStack[size];
	}
	
	public String getName()
	{
		return title;
	}
	
	public int getSize()
	{
		return contents.length;
	}
	
	public ItemStack getItem(int slot)
	{
		return contents[slot];
	}
	
	public void setItem(int slot, ItemStack item)
	{
		contents[slot] = (item == null || item.getType() == Material.AIR) ? null : item;
	}
	
	/**
	 * Tops up similar stacks to the max stack size, then fills empty slots in order; what does not
	 * fit is lost.
	 */
	public void addItem(ItemStack... items)
	{
		for(ItemStack item : items)
		{
			int left = item.getAmount();
			int max = item.getType().getMaxStackSize();
			for(int i = 0; i < contents.length && left > 0; i++)
			{
				if(contents[i] == null || !contents[i].isSimilar(item)) continue;
				int add = Math.max(0, Math.min(left, max - contents[i].getAmount()));
				contents[i].setAmount(contents[i].getAmount() + add);
				left -= add;
			}
			for(int i = firstEmpty(); i != -1 && left > 0; i = firstEmpty())
			{
				contents[i] = item.clone();
				contents[i].setAmount(Math.min(left, max));
				left -= contents[i].getAmount();
			}
		}
	}
	
	public int firstEmpty()
	{
		for(int i = 0; i < contents.length; i++)
			if(contents[i] == null) return i;
		return -1;
	}
	
	public ItemStack[] getContents()
	{
		return contents.clone();
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(title + " (" + contents.length + " slots)");
		for(int i = 0; i < contents.length; i++)
			if(contents[i] != null) sb.append("\n  ").append(i).append(": ").append(contents[i]);
		return sb.toString();
	}
}
