/*
 * Handles /sell. "hand" sells the held stack and "all" sells every inventory slot that has a
 * price. Each stack earns its per-unit sell price from ShopHandler times its amount. Sold slots
 * are cleared and the total is deposited through the economy.
 */
package net.selvalor.shop.commands;

import java.text.NumberFormat;

import net.selvalor.shop.ShopPlugin;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SellCommand implements CommandExecutor 
{
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) 
	{
		if(!sender.hasPermission("shopguiplus.sell.hand"))
		{
			sender.sendMessage("§c§l(!)§c You haven't unlocked this feature!");
			return true;
		}
		// With no argument only the usage lines are shown, even to the console.
		if(args.length == 0)
		{
			sender.sendMessage("§c§l(!)§c /sell hand - Sell held item");
			sender.sendMessage("§c§l(!)§c /sell all - Sell all items in inventory");
			return true;
		}
		// Console senders get no message here.
		if(!(sender instanceof Player)) return true;
		Player p = (Player) sender;
		if(args[0].equalsIgnoreCase("hand") && sender.hasPermission("shopguiplus.sell.hand"))
		{
			ItemStack item = p.getItemInHand();
			// The price is per unit, so a price of 0.5 on a stack of 64 pays 32.
			double price = ShopPlugin.getShopHandler().getSellPrice(item);
			if(price <= 0)
			{
				p.sendMessage("§c§l(!) §cCannot sell this item!");
				return true;
			}
			p.sendMessage("§a§l(!)§f You sold §a" + item.getAmount() + "x items§f for §a$" + NumberFormat.getInstance().format(price * item.getAmount()));
			// The hand is emptied before the deposit, and item still holds the old stack for the
			// amount.
			p.setItemInHand(new ItemStack(Material.AIR));
			ShopPlugin.getEcon().depositPlayer(p, price * item.getAmount());
			return true;
		}
		// An unknown argument, or "all" without its permission, matches neither branch and falls
		// through silently.
		if(args[0].equalsIgnoreCase("all") && sender.hasPermission("shopguiplus.sell.all"))
		{
			double sell = 0;
			int amount = 0;
			for(int i = 0; i < p.getInventory().getSize(); i++)
			{
				ItemStack item = p.getInventory().getItem(i);
				if(item != null)
				{
					double price = ShopPlugin.getShopHandler().getSellPrice(item);
					// Slots whose price is 0 keep their items.
					if(price != 0)
					{
						sell += price * item.getAmount();
						amount += item.getAmount();
						p.getInventory().setItem(i, new ItemStack(Material.AIR));
					}
				}
			}
			// Sent even when nothing sold, giving "0x items" for $0.
			p.sendMessage("§a§l(!)§f You sold §a" + amount + "x items§f for §a$" + NumberFormat.getInstance().format(sell));
			ShopPlugin.getEcon().depositPlayer(p, sell);
		}
		return true;
	}
	
}
