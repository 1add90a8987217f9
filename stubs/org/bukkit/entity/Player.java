// Stand-in for the Bukkit API's Player: 36 inventory slots, the held item in slot 0, and the view
// that clicks go to.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender implements OfflinePlayer
{
	private final Inventory inventory = new Inventory(36, "container.inventory");
	private InventoryView view;
	
	public Player(String name)
	{
		super(name);
	}
	
	public Inventory getInventory()
	{
		return inventory;
	}
	
	public ItemStack getItemInHand()
	{
		return inventory.getItem(0);
	}
	
	public void setItemInHand(ItemStack item)
	{
		inventory.setItem(0, item);
	}
	
	public void openInventory(Inventory inv)
	{
		view = new InventoryView(inv, inventory);
		System.out.println("[" + getName() + " sees] " + inv);
	}
	
	/**
	 * Null until an inventory is opened.
	 */
	public InventoryView getOpenInventory()
	{
		return view;
	}
	
	public void updateInventory()
	{
	}
}
