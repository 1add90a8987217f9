// Stand-in for the Bukkit API's ItemMeta: display name, lore, enchantments and item flags.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.inventory.ItemFlag;

public class ItemMeta
{
	private String displayName;
	private List<String> lore;
	private Map<String, Integer> enchants = new HashMap<String, Integer>();
	private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
	
	public boolean hasDisplayName()
	{
		return displayName != null && !displayName.isEmpty();
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	public void setDisplayName(String name)
	{
		this.displayName = name;
	}
	
	public boolean hasLore()
	{
		return lore != null && !lore.isEmpty();
	}
	
	public List<String> getLore()
	{
		return (lore == null) ? null : new ArrayList<String>(lore);
	}
	
	public void setLore(List<String> lore)
	{
		this.lore = (lore == null) ? null : new ArrayList<String>(lore);
	}
	
	public boolean hasEnchants()
	{
		return !enchants.isEmpty();
	}
	
	/**
	 * Enchantments by name, as the stand-in has no Enchantment type.
	 */
	public Map<String, Integer> getEnchants()
	{
		return new HashMap<String, Integer>(enchants);
	}
	
	/**
	 * Ignores the restriction flag and gives false when replacing a level; Bukkit adds nothing for
	 * an out-of-range level unless the flag is true, and gives true for a changed level.
	 */
	public boolean addEnchant(String enchantment, int level, boolean ignoreLevelRestriction)
	{
		return enchants.put(enchantment, level) == null;
	}
	
	public void addItemFlags(ItemFlag... itemFlags)
	{
		for(ItemFlag flag : itemFlags)
			flags.add(flag);
	}
	
	@Override
	public ItemMeta clone()
	{
		ItemMeta copy = new ItemMeta();
		copy.displayName = displayName;
		copy.setLore(lore);
		copy.enchants = getEnchants();
		copy.flags = EnumSet.copyOf(flags);
		return copy;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof ItemMeta)) return false;
		ItemMeta other = (ItemMeta) o;
		return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore) && enchants.equals(other.enchants) && flags.equals(other.flags);
	}
	
	@Override
	public int hashCode()
	{
		return Objects.hash(displayName, lore, enchants, flags);
	}
	
	@Override
	public String toString()
	{
		return "name " + displayName + " lore " + lore + (enchants.isEmpty() ? "" : " enchants " + enchants);
	}
}
