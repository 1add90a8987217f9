/*
 * Carries out purchases and sales when a player clicks inside a shop inventory opened by
 * MainMenuClick. The clicked stack's material and its NBT damage, spawner and command keys look up
 * a ShopItem, and the click type picks the action. Left, shift-left and middle buy one, a stack,
 * or the stored count; right and shift-right sell one or a stack. Buying charges through take
 * before anything is given, while selling goes through add, which removes the items before it
 * pays. Money moves through the plugin's economy service.
 */
package net.selvalor.shop.listeners;

import java.text.NumberFormat;

import net.selvalor.shop.ShopPlugin;
import net.selvalor.shop.commands.ShopCommand;
import net.selvalor.shop.handlers.ShopItem;
import net.selvalor.shop.nbt.NBTApi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopClick implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onClick(InventoryClickEvent e) {
        if(e.getCurrentItem() == null) return;
        if(e.getClickedInventory() == null) return;
        // Shop inventories are recognised only by their title, which is what links this listener
        // to the menus MainMenuClick opens.
        String shop = ShopPlugin.getShopHandler().getShopNameByInvName(e.getInventory().getName());
        if(shop == null) return;
        e.setCancelled(true);
        Player p = (Player)e.getWhoClicked();
        int slot = e.getSlot();
        if(slot > p.getOpenInventory().getTopInventory().getSize()) return;
        if(!p.getOpenInventory().getTopInventory().equals(e.getClickedInventory())) return;
        // The last slot holds the back button, so a click there reopens the main menu instead of
        // buying.
        if(slot == e.getInventory().getSize() - 1) {
            ShopCommand.open(p);
            return;
        }
        if(e.getCurrentItem().getType().equals(Material.AIR)) return;
        // Stacks without a damage key are looked up with damage 0, and missing spawner or command
        // keys pass null.
        ShopItem si = ShopPlugin.getShopHandler().getShopItem(e.getCurrentItem().getType(), NBTApi.containsKey(e.getCurrentItem(), "damage") ? Integer.parseInt(NBTApi.getKey(e.getCurrentItem(), "damage")) : 0, shop, NBTApi.containsKey(e.getCurrentItem(), "spawner") ? NBTApi.getKey(e.getCurrentItem(), "spawner") : null, NBTApi.containsKey(e.getCurrentItem(), "command") ? NBTApi.getKey(e.getCurrentItem(), "command") : null);
        if (si == null) return;
        ClickType ct = e.getClick();
        if(ct.equals(ClickType.LEFT)) {
            if(si.getBuyPrice() <= 0) return;
            // A purchase needs at least one empty slot, even when the reward is a command or a
            // spawner.
            if(p.getInventory().firstEmpty() == -1) {
                p.sendMessage("§c§l(!)§c Your inventory is full!");
                return;
            }
            // Money is withdrawn first, and the goods follow only when take succeeds.
            if(!take(p, si.getBuyPrice()))
                return;
            if(si.isCommand()) {
                // The command runs from the console, with each %player% replaced by the clicker's
                // name.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), si.getCmd().replaceAll("%player%", p.getName()));
                return;
            }
            if(si.getSpawner() != null) {
                // Spawner items are handed over through a givespawner console command rather than
                // as a stack.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ("givespawner %player% " + si.getSpawner() + " 1").replaceAll("%player%", p.getName()));
                return;
            }
            p.getInventory().addItem(new ItemStack(si.getMaterial(), 1, (byte)si.getDamage()));
        } else if(ct.equals(ClickType.SHIFT_LEFT)) {
            if(si.isCommand()) return;
            if(p.getInventory().firstEmpty() == -1) {
                p.sendMessage("§c§l(!)§c Your inventory is full!");
                return;
            }
            if(si.getBuyPrice() <= 0) return;
            // Charges the unit price times the max stack size; e.g. 2.5 each for a 64-stack item
            // costs 160.
            if(!take(p, si.getBuyPrice() * si.getMaterial().getMaxStackSize()))
                return;
            if(si.isCommand()) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), si.getCmd().replaceAll("%player%", p.getName()));
                return;
            }
            if(si.getSpawner() != null) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ("givespawner %player% " + si.getSpawner() + " " + si.getMaterial().getMaxStackSize()).replaceAll("%player%", p.getName()));
                return;
            }
            p.getInventory().addItem(new ItemStack(si.getMaterial(), si.getMaterial().getMaxStackSize(), (byte)si.getDamage()));
        } else if(ct.equals(ClickType.MIDDLE)) {
            if(si.getBuyPrice() <= 0) return;
            if(p.getInventory().firstEmpty() == -1) {
                p.sendMessage("§c§l(!)§c Your inventory is full!");
                return;
            }
            if(si.isCommand()) return;
            // Uses the count stored when the menu opened, cut to the stacks that still fit in the
            // player's free slots.
            int free = 0;
            for(ItemStack i : p.getInventory().getContents())
                if(i == null) free++;
            // e.g. a stored count of 320 with only 3 free slots now, for a 64-stack item, gives
            // min(320, 192) = 192, charged at 192 times the buy price.
            int amount = Math.min(Integer.parseInt(NBTApi.getKey(e.getCurrentItem(), "count")), free * si.getMaterial().getMaxStackSize());
            if(!take(p, si.getBuyPrice() * amount)) return;
            if(si.isCommand()) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), si.getCmd().replaceAll("%player%", p.getName()));
                return;
            }
            if(si.getSpawner() != null) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ("givespawner %player% " + si.getSpawner() + " " + amount).replaceAll("%player%", p.getName()));
                return;
            }
            // The count is always a whole multiple of the max stack size, so this gives exactly
            // one full stack per slot that is free.
            for(int times = 0; times < (amount / si.getMaterial().getMaxStackSize()); times++)
                p.getInventory().addItem(new ItemStack(si.getMaterial(), si.getMaterial().getMaxStackSize(), (byte)si.getDamage()));
        } else if(ct.equals(ClickType.RIGHT)) {
            if(si.getSellPrice() <= 0) return;
            if(si.isCommand()) return;
            // Sells one item at the sell price; add checks for and removes the item before paying.
            if(!add(p, si.getSellPrice(), new ItemStack(si.getMaterial(), 1, (byte)si.getDamage())))
                return;
        } else if(ct.equals(ClickType.SHIFT_RIGHT)) {
            if(si.getSellPrice() <= 0) return;
            if(si.isCommand()) return;
            // Sells a full stack, paying the sell price times the stack size.
            if(!add(p, si.getSellPrice(), new ItemStack(si.getMaterial(), si.getMaterial().getMaxStackSize(), (byte)si.getDamage())))
                return;
        }
    }

    /**
     * When the balance is below the amount, sends a message and returns false without withdrawing;
     * otherwise withdraws the amount and shows the formatted sum.
     */
    private boolean take(Player p, double amount) {
        if(ShopPlugin.getEcon().getBalance(p) < amount) {
            p.sendMessage("§c§l(!) §cCannot afford this transaction!");
            return false;
        }
        ShopPlugin.getEcon().withdrawPlayer(p, amount);
        p.sendMessage("§c§l- $" + NumberFormat.getInstance().format(amount));
        return true;
    }

    /**
     * Makes two passes over the player's inventory: the first sums the matching stacks and the
     * second removes the requested amount, so nothing is removed unless enough is present. A stack
     * matches on material and durability only when it has no enchantments, display name or lore.
     * Payment is the price times the requested amount.
     */
    private boolean add(Player p, double price, ItemStack item) {
        int count = 0;
        Material m = item.getType();
        short dur = item.getDurability();
        for(ItemStack i : p.getInventory().getContents()) {
            if(i == null || !i.getEnchantments().isEmpty()) continue;
            if(i.hasItemMeta()) {
                ItemMeta im = i.getItemMeta();
                if(im.hasDisplayName() || im.hasLore()) continue;
            }
            if(i.getType().equals(m) && i.getDurability() == dur)
                count+=i.getAmount();
        }
        if(count < item.getAmount()) {
            p.sendMessage("§cYou do not have enough materials to sell.");
            return false;
        }
        count = item.getAmount();
        for(int i = 0; i < p.getInventory().getSize(); i++) {
            if(count <= 0) break;
            ItemStack it = p.getInventory().getItem(i);
            if(it == null || !it.getEnchantments().isEmpty()) continue;
            if(it.hasItemMeta()) {
                ItemMeta im = it.getItemMeta();
                if(im.hasDisplayName() || im.hasLore()) continue;
            }
            if(it.getType().equals(m) && it.getDurability() == dur) {
                // A stack larger than what is still owed is reduced and the loop ends; e.g.
                // removing 64 from stacks of 40 and 30 clears the first, leaving 24 owed, then
                // cuts the second to 6.
                if(count < it.getAmount()) {
                    it.setAmount(it.getAmount() - count);
                    break;
                }
                count-=it.getAmount();
                // A stack no larger than what is owed is used up entirely, so its slot is replaced
                // with air.
                p.getInventory().setItem(i, new ItemStack(Material.AIR));
                p.updateInventory();
            }
        }
        ShopPlugin.getEcon().depositPlayer(p, price * item.getAmount());
        p.sendMessage("§a§l+ $" + NumberFormat.getInstance().format(price * item.getAmount()));
        return true;
    }
}
