/*
 * Handles /shop and builds the main menu. Any argument from a sender with the reload permission
 * re-reads config.yml and rebuilds the shops file and handler. Otherwise a player gets the menu.
 * open builds each icon from a shopMenuItems entry and tags it with the NBT key "menu" holding
 * that entry's shop value.
 */
package net.selvalor.shop.commands;

import java.util.ArrayList;
import java.util.List;

import net.selvalor.shop.ShopPlugin;
import net.selvalor.shop.nbt.NBTApi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopCommand implements CommandExecutor 
{
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) 
	{
		// Any argument triggers a reload, but only with permission; without it the sender falls
		// through and a player gets the menu.
		if(args.length > 0 && sender.hasPermission("shop.reload"))
		{
			// reloadConfig runs before loadStuff, so the main-menu slot map is built from the
			// config.yml just read.
			ShopPlugin.getInstance().reloadConfig();
			ShopPlugin.loadStuff();
			sender.sendMessage("§aShop has been reloaded!");
			return true;
		}
		if(sender instanceof Player)
			open((Player) sender);
		return true;
	}
	
	public static void open(Player p)
	{
		// shopMenuSize is passed straight to Bukkit, which needs a chest size that is a multiple
		// of 9.
		Inventory inv = Bukkit.createInventory(null, ShopPlugin.getInstance().getConfig().getInt("shopMenuSize"), ShopPlugin.color(ShopPlugin.getInstance().getConfig().getString("shopMenuName")));
		for(String item : ShopPlugin.getInstance().getConfig().getConfigurationSection("shopMenuItems").getKeys(false))
		{
			String path = "shopMenuItems." + item;
			ItemStack i = new ItemStack(Material.matchMaterial(ShopPlugin.getInstance().getConfig().getString(path + ".item.material")));
			i.setDurability((short) ShopPlugin.getInstance().getConfig().getInt(path + ".item.damage"));
			ItemMeta im = i.getItemMeta();
			String name = ShopPlugin.getInstance().getConfig().getString(path + ".item.name");
			im.setDisplayName(ShopPlugin.color(name));
			List<String> list = new ArrayList<String>();
			for(String line : ShopPlugin.getInstance().getConfig().getStringList(path + ".item.lore"))
				list.add(ShopPlugin.color(line));
			im.setLore(list);
			i.setItemMeta(im);
			// setKey returns a stack, and the reassignment makes sure the tagged stack is the one
			// placed.
			i = NBTApi.setKey(i, "menu", ShopPlugin.getInstance().getConfig().getString(path + ".shop"));
			// Two entries with the same slot overwrite each other, and the later key wins.
			inv.setItem(ShopPlugin.getInstance().getConfig().getInt(path + ".slot"), i);
		}
		p.openInventory(inv);
	}
}
