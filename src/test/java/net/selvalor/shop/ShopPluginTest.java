package net.selvalor.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import net.milkbowl.vault.economy.Economy;
import net.selvalor.shop.commands.SellCommand;
import net.selvalor.shop.commands.ShopCommand;
import net.selvalor.shop.handlers.ShopHandler;
import net.selvalor.shop.listeners.MainMenuClick;
import net.selvalor.shop.listeners.ShopClick;
import net.selvalor.shop.nbt.NBTApi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MemoryEconomy;

/**
 * Each job through the stand-in server, as the console server joins the plug-in, then the rules
 * that the jobs rest on. The misc shop holds, by slot: ender pearl, beef, diamond, VIP rank
 * command, paper, pig spawner, and the back button in 17.
 */
class ShopPluginTest
{
	@TempDir
	File server;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private final MemoryEconomy economy = new MemoryEconomy();
	private final Player player = new Player("Steve");
	private ShopPlugin plugin;
	
	@BeforeEach
	void start() throws Exception
	{
		Locale.setDefault(Locale.US);
		System.setOut(new PrintStream(out, true, "UTF-8"));
		Bukkit.getServicesManager().register(Economy.class, economy);
		plugin = (ShopPlugin) Bukkit.getPluginManager().loadPlugin(server);
	}
	
	@AfterEach
	void stop()
	{
		Bukkit.getPluginManager().disablePlugins();
		System.setOut(stdout);
	}
	
	private String output() throws Exception
	{
		String text = out.toString("UTF-8");
		out.reset();
		return text;
	}
	
	private InventoryClickEvent click(int slot, ClickType type) throws Exception
	{
		InventoryClickEvent event = new InventoryClickEvent(player, slot, type);
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}
	
	private Inventory top()
	{
		return player.getOpenInventory().getTopInventory();
	}
	
	private void openMisc() throws Exception
	{
		Bukkit.dispatchCommand(player, "shop");
		click(15, ClickType.LEFT);
	}
	
	private void edit(String file, String from, String to) throws Exception
	{
		Path path = new File(plugin.getDataFolder(), file).toPath();
		String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
		assertTrue(text.contains(from));
		Files.write(path, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}
	
	private ItemStack named(Material material, int amount)
	{
		ItemStack item = new ItemStack(material, amount);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName("Kept");
		item.setItemMeta(meta);
		return item;
	}
	
	private int count(Material material)
	{
		int total = 0;
		for(ItemStack item : player.getInventory().getContents())
			if(item != null && item.getType() == material) total += item.getAmount();
		return total;
	}
	
	@Test
	void loadWritesFilesOnlyWhenAbsentAndRegistersEverything() throws Exception
	{
		assertTrue(new File(server, "plugins/Shop/config.yml").exists());
		assertTrue(new File(server, "plugins/Shop/shops.yml").exists());
		assertTrue(plugin.getCommand("shop").getExecutor() instanceof ShopCommand);
		assertTrue(plugin.getCommand("sell").getExecutor() instanceof SellCommand);
		assertTrue(Bukkit.getPluginManager().getListeners().get(0) instanceof MainMenuClick);
		assertTrue(Bukkit.getPluginManager().getListeners().get(1) instanceof ShopClick);
		assertEquals(economy, ShopPlugin.getEcon());
		edit("shops.yml", "buyPrice: 64", "buyPrice: 128");
		edit("config.yml", "'&8Shop'", "'&8Store'");
		Bukkit.getPluginManager().disablePlugins();
		plugin = (ShopPlugin) Bukkit.getPluginManager().loadPlugin(server);
		assertEquals(2.0, ShopPlugin.getShopHandler().getBuyPrice(new ItemStack(Material.STONE)));
		assertEquals("&8Store", plugin.getConfig().getString("shopMenuName"));
	}
}
