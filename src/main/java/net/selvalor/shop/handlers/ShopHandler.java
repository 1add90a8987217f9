/*
 * Turns shops.yml into in-memory ShopItem lists and answers price and lookup queries about them.
 * The constructor walks every shops.<id>.items entry, stores per-unit prices, and maps each shop
 * id to its coloured inventory title. Main-menu slots come from config.yml rather than shops.yml.
 * getSellPrice and getBuyPrice scan all shops for the first plain entry that matches material and
 * damage.
 */
package net.selvalor.shop.handlers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.selvalor.crankedutils.utils.items.ItemUtils;
import net.selvalor.shop.ShopPlugin;
import net.selvalor.shop.nbt.NBTApi;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Builds per-shop item lists, shop titles and main-menu slots. Each instance holds its own maps,
 * so a reload drops the shops, items and slots that the files no longer list.
 */
public class ShopHandler 
{
	/**
	 * Shop id to its item entries.
	 */
	private HashMap<String, List<ShopItem>> items = new HashMap<String, List<ShopItem>>();
	/**
	 * Shop id to the coloured inventory title.
	 */
	private HashMap<String, String> shopNames = new HashMap<String, String>();
	/**
	 * Menu slot to the shopMenuItems key from config.yml.
	 */
	private HashMap<Integer, String> mainMenu = new HashMap<Integer, String>();
	
	public ShopHandler(JavaPlugin instance)
	{
		FileConfiguration fc = ShopPlugin.getShopsFile().getFc();
		for(String shop : fc.getConfigurationSection("shops").getKeys(false))
		{
			String invName = ShopPlugin.color(fc.getString("shops." + shop + ".name"));
			shopNames.put(shop, invName);
			List<ShopItem> itemsList = new ArrayList<ShopItem>();
			for(String item : fc.getConfigurationSection("shops." + shop + ".items").getKeys(false))
			{
				String path = "shops." + shop + ".items." + item;
				// Any type other than "item", in any case, marks a command entry.
				boolean command = !fc.getString(path + ".type").equalsIgnoreCase("item");
				boolean spawner = fc.getBoolean(path + ".item.spawner");
				String mt = fc.getString(path + ".item.material");
				// For spawner entries the configured material is ignored.
				if(spawner)
					mt = "MOB_SPAWNER";
				Material m = Material.matchMaterial(mt);
				int damage = fc.getInt(path + ".item.damage");
				int quantity = fc.getInt(path + ".item.quantity");
				// Prices are divided by the stack quantity to get per-unit values: a sellPrice of
				// 64 with quantity 32 gives 2.0. A missing quantity reads as 0, and the double
				// division then yields Infinity, or NaN for 0/0.
				double sellPrice = fc.getDouble(path + ".sellPrice") / quantity;
				double buyPrice = fc.getDouble(path + ".buyPrice") / quantity;
				String name = fc.getString(path + ".item.name");
				// Left null when unset, so a shop item keeps its default name.
				if(name != null) name = ShopPlugin.color(name);
				List<String> lore = new ArrayList<String>();
				if(fc.contains(path + ".item.lore"))
					for(String line : fc.getStringList(path + ".item.lore"))
						lore.add(ShopPlugin.color(line));
				// A command entry keeps only the first line of its commands list, and the mob is
				// read only for spawners.
				ShopItem shopItem = new ShopItem(m, damage, command, path, buyPrice, sellPrice, quantity, name, (!command) ? null  : fc.getStringList(path + ".commands").get(0), ((!spawner) ? null : fc.getString(path + ".item.mob")), lore);
				itemsList.add(shopItem);
			}
			items.put(shop, itemsList);
		}
		for(String item : instance.getConfig().getConfigurationSection("shopMenuItems").getKeys(false))
		{
			mainMenu.put(instance.getConfig().getInt("shopMenuItems." + item + ".slot"), item);
		}
	}
	
	/**
	 * Compares case-insensitively against the coloured titles and returns null when none match.
	 */
	public String getShopNameByInvName(String input)
	{
		for(Map.Entry<String, String> names : shopNames.entrySet())
		{
			if(names.getValue().equalsIgnoreCase(input))
				return names.getKey();
		}
		return null;
	}
	
	public double getSellPrice(ItemStack item)
	{
		// A 0 means unsellable, and SellCommand relies on that.
		if(item == null) return 0;
		// Stacks with lore, a display name or enchantments are never priced.
		if(item.hasItemMeta())
		{
			ItemMeta im = item.getItemMeta();
			if(im.hasLore()) return 0;
			if(im.hasDisplayName()) return 0;
			if(im.hasEnchants()) return 0;
		}
		Material m = item.getType();
		short dur = item.getDurability();
		// Spawners are never priced here, even when a shop lists them.
		if(m.equals(Material.MOB_SPAWNER)) return 0;
		// The map is a HashMap, so if two shops list the same material and damage, which one's
		// price is returned is not fixed.
		for(Map.Entry<String, List<ShopItem>> entry : items.entrySet())
		{
			for(ShopItem si : entry.getValue())
			{
				if(si.getMaterial().equals(m) && si.getDamage() == dur && !si.isCommand() && si.getSpawner() == null) return si.getSellPrice();
			}
		}
		return 0;
	}
	
	/**
	 * Same matching as getSellPrice, but it returns the per-unit buy price.
	 */
	public double getBuyPrice(ItemStack item)
	{
		if(item == null) return 0;
		if(item.hasItemMeta())
		{
			ItemMeta im = item.getItemMeta();
			if(im.hasLore()) return 0;
			if(im.hasDisplayName()) return 0;
			if(im.hasEnchants()) return 0;
		}
		Material m = item.getType();
		short dur = item.getDurability();
		if(m.equals(Material.MOB_SPAWNER)) return 0;
		for(Map.Entry<String, List<ShopItem>> entry : items.entrySet())
		{
			for(ShopItem si : entry.getValue())
			{
				if(si.getMaterial().equals(m) && si.getDamage() == dur && !si.isCommand() && si.getSpawner() == null) return si.getBuyPrice();
			}
		}
		return 0;
	}
	
	public String getInvNameByShop(String input)
	{
		return shopNames.get(input);
	}
	
	/**
	 * Returns null for an unknown shop id.
	 */
	public List<ShopItem> getItems(String shop)
	{
		return items.get(shop);
	}
	
	/**
	 * shop must be a known key. A spawner name is checked before cmd; with both null, the first
	 * plain material and damage match is returned.
	 */
	public ShopItem getShopItem(Material m, int damage, String shop, String spawner, String cmd)
	{
		for(ShopItem si : getItems(shop).stream().filter(s -> m.equals(s.getMaterial())).collect(Collectors.toList()))
		{
			if(si.getMaterial().equals(m) && si.getDamage() == damage)
			{
				if(spawner != null)
				{
					if(spawner.equalsIgnoreCase(si.getSpawner()))
						return si;
				} else if(cmd != null)
				{
					if(cmd.equalsIgnoreCase(si.getCmd()))
						return si;
				} else if(si.getSpawner() == null && si.getCmd() == null)
				{
					return si;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null for a slot with no menu entry.
	 */
	public String getItemName(int slot)
	{
		return mainMenu.get(slot);
	}
	
	public String getItemName(ItemStack i)
	{
		// Empty stacks give "none"; otherwise the NBT "menu" value set by ShopCommand.open is
		// returned.
		if(ItemUtils.isAirOrNull(i)) return "none";
		return NBTApi.getKey(i, "menu");
	}
}
