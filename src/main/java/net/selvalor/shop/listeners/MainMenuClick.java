/*
 * Turns a click on an item in the main shop menu into a new chest inventory that lists that shop's
 * items. The clicked stack is mapped to a shop name through the shop handler, and that shop's item
 * list and inventory title drive the build. Each ShopItem becomes a display stack whose lore shows
 * prices and click hints. Its NBT keys (buy, sell, count, damage, spawner, command) carry the data
 * ShopClick reads back when the player clicks inside the new menu. The last slot receives the
 * go-back button described in the config.
 */
package net.selvalor.shop.listeners;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.selvalor.shop.ShopPlugin;
import net.selvalor.shop.handlers.ShopItem;
import net.selvalor.shop.nbt.NBTApi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MainMenuClick implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onClick(InventoryClickEvent e) {
        if(e.getCurrentItem() == null) return;
        if(e.getClickedInventory() == null) return;
        // Only an inventory whose title matches the colour-translated shopMenuName config value is
        // handled, ignoring case. Cancelling the event afterwards keeps the player from taking
        // items out of the menu.
        if(!e.getInventory().getName().equalsIgnoreCase(ShopPlugin.color(ShopPlugin.getInstance().getConfig().getString("shopMenuName")))) return;
        e.setCancelled(true);
        int slot = e.getSlot();
        Player p = (Player)e.getWhoClicked();
        // Clicks on a slot past the top inventory, or in the player's own inventory below it, stay
        // cancelled but do nothing else.
        if(p.getOpenInventory().getTopInventory().getSize() - 1 < slot) return;
        if(!p.getOpenInventory().getTopInventory().equals(e.getClickedInventory())) return;
        String shop = ShopPlugin.getShopHandler().getItemName(e.getCurrentItem());
        // Items that map to no shop, or shops with no inventory title, open nothing.
        if(shop == null) return;
        List<ShopItem> items = ShopPlugin.getShopHandler().getItems(shop);
        String invName = ShopPlugin.getShopHandler().getInvNameByShop(shop);
        if(invName == null) return;
        // A row is added below the item rows while under 54 slots, which gives the back button its
        // own slot; e.g. 10 items give 18 slots, plus 9 makes 27.
        int size = getSize(items.size());
        if(size < 54) size+=9;
        Inventory inv = Bukkit.createInventory(null, size, invName);
        for(ShopItem si : items) {
            // The damage value is passed both as the data byte and as durability.
            ItemStack item = new ItemStack(si.getMaterial(), si.getQuantity(), (byte)si.getDamage());
            item.setDurability((short)si.getDamage());
            ItemMeta im = item.getItemMeta();
            im.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
            List<String> lore = new ArrayList<>(si.getLore());
            lore.add(" ");
            if(si.getBuyPrice() > 0) {
                lore.add("§aBuy Price");
                lore.add("§a $" + NumberFormat.getInstance().format(si.getBuyPrice()) + "/ea");
                lore.add(" ");
            }
            if(si.getSellPrice() > 0) {
                lore.add("§cSell Price");
                lore.add("§c $" + NumberFormat.getInstance().format(si.getSellPrice()) + "/ea");
                lore.add(" ");
            }
            lore.add("§7§m                                    ");
            // count stays 0 for command items and for items with no buy price, so their stored
            // count key is 0.
            int count = 0;
            if(si.isCommand()) {
                if(si.getBuyPrice() > 0)
                lore.add("§aLeft-Click §7to buy §ax" + si.getQuantity());
            } else {
                if(si.getBuyPrice() > 0) {
                    // Empty slots in the player's inventory at the moment the menu opens, times
                    // the max stack size; e.g. 5 empty slots of a 64-stack item give 320, shown in
                    // the middle-click hint and stored as the count key.
                    count = Arrays.asList(p.getOpenInventory().getBottomInventory().getContents()).stream().filter(l -> l == null).collect(Collectors.toList()).size() * si.getMaterial().getMaxStackSize();
                    lore.add("§aLeft-Click §7to buy §ax1");
                    // The bulk-buy hints appear only when the player has at least one empty slot.
                    if(count > 0) {
                        lore.add("§aShift Left-Click §7to buy §ax" + si.getMaterial().getMaxStackSize());
                        lore.add("§aMiddle §7to buy inventory §ax" + count);
                        lore.add(" ");
                    }
                }
                if(si.getSellPrice() > 0) {
                    lore.add("§aRight-Click§7 to sell §ax1");
                    lore.add("§aShift Right-Click§7 to sell §ax" + si.getMaterial().getMaxStackSize());
                }
            }
            if(si.getName() != null)
                im.setDisplayName(si.getName());

            im.setLore(lore);

            item.setItemMeta(im);
            // Every value is stored as a string; ShopClick parses damage and count back with
            // Integer.parseInt.
            item = NBTApi.setKey(item, "buy", "" + (si.getBuyPrice() > 0));
            item = NBTApi.setKey(item, "sell", "" + (si.getSellPrice() > 0));
            item = NBTApi.setKey(item, "count", "" + count);
            item = NBTApi.setKey(item, "damage", "" + si.getDamage());
            if(si.getSpawner() != null)
                item = NBTApi.setKey(item, "spawner", si.getSpawner());
            if(si.isCommand())
                item = NBTApi.setKey(item, "command", si.getCmd());
            inv.addItem(item);
        }

        // The back button's material, name and lore all come from the buttons.goBack.item section
        // of the config, with colour codes translated.
        ItemStack back = new ItemStack(Material.matchMaterial(ShopPlugin.getInstance().getConfig().getString("buttons.goBack.item.material")));
        ItemMeta backMeta = back.getItemMeta();
        backMeta.setDisplayName(ShopPlugin.color(ShopPlugin.getInstance().getConfig().getString("buttons.goBack.item.name")));
        List<String> lore = new ArrayList<>();
        for(String line : ShopPlugin.getInstance().getConfig().getStringList("buttons.goBack.item.lore")) {
            lore.add(ShopPlugin.color(line));
        }
        backMeta.setLore(lore);
        back.setItemMeta(backMeta);

        inv.setItem(inv.getSize() - 1, back);
        p.openInventory(inv);
    }

    /**
     * Returns the argument minus 5, e.g. 54 gives 49.
     */
    public static int getSlot(int size) {
        size-=5;
        return size;
    }

    /**
     * Rounds the item count up to whole rows of nine, capped at 54: 10 items give 10 / 9.0 = 1.11,
     * raised to 2.11, cast to 2, so 18 slots; 9 items give exactly 1.0 and stay at 9 slots; 0
     * items give 0.
     */
    private int getSize(int count) {
        double number = count / 9.0;
        if(number > (int)number)
            number+=1;
        int f =  (int)number * 9;
        if(f > 54)
            return 54;
        return f;
    }
}
