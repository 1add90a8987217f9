// Stand-in for the Bukkit API's InventoryClickEvent: a click on a slot of the player's open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent
{
	private final Player who;
	private final Inventory top;
	private final Inventory clicked;
	private final int slot;
	private final ItemStack current;
	private final ClickType click;
	private boolean cancelled;
	
	/**
	 * Raw slots from the top inventory's size on are the player's own slots, as in a server's view.
	 */
	public InventoryClickEvent(Player who, int rawSlot, ClickType click)
	{
		this.who = who;
		this.top = who.getOpenInventory().getTopInventory();
		this.clicked = (rawSlot < top.getSize()) ? top : who.getOpenInventory().getBottomInventory();
		this.slot = (rawSlot < top.getSize()) ? rawSlot : rawSlot - top.getSize();
		this.current = clicked.getItem(slot);
		this.click = click;
	}
	
	public ItemStack getCurrentItem()
	{
		return current;
	}
	
	public Inventory getClickedInventory()
	{
		return clicked;
	}
	
	public Inventory getInventory()
	{
		return top;
	}
	
	public Player getWhoClicked()
	{
		return who;
	}
	
	public int getSlot()
	{
		return slot;
	}
	
	public ClickType getClick()
	{
		return click;
	}
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}
}
