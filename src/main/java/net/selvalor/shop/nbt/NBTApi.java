/*
 * Static helpers that write, read and check string NBT tags on Bukkit item stacks, each wrapping
 * the stack in a fresh NBTItem.
 */
package net.selvalor.shop.nbt;

import de.tr7zw.nbtapi.NBTItem;

import org.bukkit.inventory.ItemStack;

public class NBTApi {


    public static ItemStack setKey(ItemStack item, String key, String value){
        NBTItem il = new NBTItem(item);
        il.setString(key, value);
        // Callers should keep this returned stack, which carries the new tag.
        return il.getItem();
    }

    public static String getKey(ItemStack item, String key){
        NBTItem il = new NBTItem(item);
        return il.getString(key);
    }

    public static boolean containsKey(ItemStack item, String key){
        NBTItem il = new NBTItem(item);
        return il.hasKey(key);
    }

}
