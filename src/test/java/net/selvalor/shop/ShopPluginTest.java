/*
 * Drives the shop plug-in end to end: each test loads it into a fresh temporary server folder,
 * sends commands and inventory clicks as one player, and checks the menus, the chat output
 * captured from standard output and the balances of an in-memory economy. Setup registers the
 * economy before loading the plug-in. Teardown disables every plug-in and restores standard
 * output, because the server's managers are static and outlive each test. Helpers read and clear
 * the captured output, fire clicks at raw slots of the open view, and patch the written YAML files
 * before a reload.
 */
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
	/**
	 * A new folder for each test serves as the server root; the plug-in writes its files under
	 * plugins/Shop inside it.
	 */
	@TempDir
	File server;
	/**
	 * Collects everything printed during the test, both chat messages and console commands.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private final MemoryEconomy economy = new MemoryEconomy();
	/**
	 * Starts with no permissions, an empty 36-slot inventory and no open view, so click() works
	 * only after a menu has been opened.
	 */
	private final Player player = new Player("Steve");
	private ShopPlugin plugin;
	
	@BeforeEach
	void start() throws Exception
	{
		// Fixes the default locale so that expected money strings such as $0.25 and $8.5 do not
		// depend on the machine running the tests.
		Locale.setDefault(Locale.US);
		System.setOut(new PrintStream(out, true, "UTF-8"));
		// Registered before the plug-in loads, since the load test expects getEcon to return this
		// same instance.
		Bukkit.getServicesManager().register(Economy.class, economy);
		plugin = (ShopPlugin) Bukkit.getPluginManager().loadPlugin(server);
	}
	
	@AfterEach
	void stop()
	{
		// The plug-in manager is static and shared by all tests, so each test disables what it
		// loaded.
		Bukkit.getPluginManager().disablePlugins();
		System.setOut(stdout);
	}
	
	private String output() throws Exception
	{
		// Reads the buffer and then clears it, so each call returns only what was printed since
		// the previous call; some tests call it just to discard earlier lines.
		String text = out.toString("UTF-8");
		out.reset();
		return text;
	}
	
	private InventoryClickEvent click(int slot, ClickType type) throws Exception
	{
		// Raw slots at or past the top inventory's size land in the player's own inventory, so
		// with the 27-slot main menu, raw slot 27 is the player's slot 0.
		InventoryClickEvent event = new InventoryClickEvent(player, slot, type);
		// Returns the event after the listeners have run, so tests can check whether it was
		// cancelled.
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
		// Slot 15 of the main menu is the misc entry in the shipped config.
		click(15, ClickType.LEFT);
	}
	
	private void edit(String file, String from, String to) throws Exception
	{
		Path path = new File(plugin.getDataFolder(), file).toPath();
		String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
		// Fails the test when the expected text is absent, so a changed default file cannot turn
		// the edit into a silent no-op.
		assertTrue(text.contains(from));
		Files.write(path, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}
	
	private ItemStack named(Material material, int amount)
	{
		ItemStack item = new ItemStack(material, amount);
		ItemMeta meta = item.getItemMeta();
		// The display name makes the stack unlike plain stacks, and the sell rules refuse such
		// items.
		meta.setDisplayName("Kept");
		item.setItemMeta(meta);
		return item;
	}
	
	private int count(Material material)
	{
		int total = 0;
		// Sums one material across all 36 slots, because buys and sells may spread over several
		// stacks.
		for(ItemStack item : player.getInventory().getContents())
			if(item != null && item.getType() == material) total += item.getAmount();
		return total;
	}
	
	@Test
	void loadWritesFilesOnlyWhenAbsentAndRegistersEverything() throws Exception
	{
		// The plug-in's data folder is plugins/Shop under the server root.
		assertTrue(new File(server, "plugins/Shop/config.yml").exists());
		assertTrue(new File(server, "plugins/Shop/shops.yml").exists());
		assertTrue(plugin.getCommand("shop").getExecutor() instanceof ShopCommand);
		assertTrue(plugin.getCommand("sell").getExecutor() instanceof SellCommand);
		assertTrue(Bukkit.getPluginManager().getListeners().get(0) instanceof MainMenuClick);
		assertTrue(Bukkit.getPluginManager().getListeners().get(1) instanceof ShopClick);
		assertEquals(economy, ShopPlugin.getEcon());
		// Stone is sold as a stack of 64, so 128 gives a per-item buy price of 128 / 64 = 2.0
		// after the reload.
		edit("shops.yml", "buyPrice: 64", "buyPrice: 128");
		edit("config.yml", "'&8Shop'", "'&8Store'");
		// Loading again over the edited folder checks that the plug-in keeps existing files rather
		// than rewriting them.
		Bukkit.getPluginManager().disablePlugins();
		plugin = (ShopPlugin) Bukkit.getPluginManager().loadPlugin(server);
		assertEquals(2.0, ShopPlugin.getShopHandler().getBuyPrice(new ItemStack(Material.STONE)));
		assertEquals("&8Store", plugin.getConfig().getString("shopMenuName"));
	}
	
	@Test
	void shopOpensTheMainMenu() throws Exception
	{
		Bukkit.dispatchCommand(player, "shop");
		// The '&8' in config.yml becomes the section-sign colour code.
		assertEquals("\u00a78Shop", top().getName());
		assertEquals(27, top().getSize());
		ItemStack blocks = top().getItem(11);
		assertEquals(Material.STONE, blocks.getType());
		assertEquals(1, blocks.getDurability());
		assertEquals("\u00a77Blocks", blocks.getItemMeta().getDisplayName());
		assertEquals(Arrays.asList("\u00a7fStone and wool"), blocks.getItemMeta().getLore());
		// The entry carries its shop key as an NBT string under 'menu'.
		assertEquals("blocks", NBTApi.getKey(blocks, "menu"));
	}
	
	@Test
	void shopWithAnArgumentReloadsOnlyWithThePermission() throws Exception
	{
		// With 640 per stack of 64, a real reload shows $10/ea, while without the permission the
		// price stays at 1.0.
		edit("shops.yml", "buyPrice: 64", "buyPrice: 640");
		edit("config.yml", "slot: 15", "slot: 13");
		// Lacking shop.reload, the argument is ignored and the main menu opens as for a bare
		// /shop.
		Bukkit.dispatchCommand(player, "shop reload");
		assertEquals("\u00a78Shop", top().getName());
		assertEquals(1.0, ShopPlugin.getShopHandler().getBuyPrice(new ItemStack(Material.STONE)));
		player.addPermission("shop.reload");
		Bukkit.dispatchCommand(player, "shop reload");
		assertTrue(output().contains("Shop has been reloaded!"));
		assertEquals("misc", ShopPlugin.getShopHandler().getItemName(13));
		Bukkit.dispatchCommand(player, "shop");
		click(11, ClickType.LEFT);
		assertTrue(top().getItem(0).getItemMeta().getLore().contains("\u00a7a $10/ea"));
		// Renaming the shop key checks that a reload drops shops no longer in the file.
		edit("shops.yml", "  blocks:", "  stones:");
		Bukkit.dispatchCommand(player, "shop reload");
		assertNull(ShopPlugin.getShopHandler().getInvNameByShop("blocks"));
	}
	
	@Test
	void mainMenuEntryOpensItsShopAndNothingElseDoes() throws Exception
	{
		player.getInventory().addItem(new ItemStack(Material.ARROW));
		Bukkit.dispatchCommand(player, "shop");
		// Slot 0 of the main menu holds no entry, so the title check below also covers this click.
		click(0, ClickType.LEFT);
		// Raw slot 27 is the arrow in the player's own slot 0; the click is still cancelled and
		// opens nothing.
		assertTrue(click(27, ClickType.LEFT).isCancelled());
		assertEquals("\u00a78Shop", top().getName());
		assertTrue(click(11, ClickType.LEFT).isCancelled());
		assertEquals("\u00a78Blocks", top().getName());
		assertEquals(18, top().getSize());
		ItemStack stone = top().getItem(0);
		assertEquals(64, stone.getAmount());
		// Prices are shown per item: the 64-stack's buy and sell prices divide to $1 and $0.25
		// each.
		assertTrue(stone.getItemMeta().getLore().containsAll(Arrays.asList("\u00a7a $1/ea", "\u00a7c $0.25/ea", "\u00a7aShift Right-Click\u00a77 to sell \u00a7ax64")));
		ItemStack wool = top().getItem(1);
		assertEquals(14, wool.getDurability());
		assertEquals("\u00a7cRed Wool", wool.getItemMeta().getDisplayName());
		// Slot 17, the last of the 18, holds the back button, an arrow.
		assertEquals(Material.ARROW, top().getItem(17).getType());
		assertTrue(click(0, ClickType.LEFT).isCancelled());
	}
	
	@Test
	void buyingTakesThePriceThenGivesTheItems() throws Exception
	{
		openMisc();
		// Paper in slot 4 costs $2 each, and the balance is still 0.
		click(4, ClickType.LEFT);
		assertTrue(output().contains("Cannot afford this transaction!"));
		assertEquals(0, count(Material.PAPER));
		economy.depositPlayer(player, 200);
		click(4, ClickType.LEFT);
		assertTrue(output().contains("- $2"));
		// Shift buys a stack of 64 at $2 each: 198 - 128 leaves 70, and the player holds 1 + 64 =
		// 65 paper, split as 64 and 1 over two slots.
		click(4, ClickType.SHIFT_LEFT);
		assertEquals(65, count(Material.PAPER));
		assertEquals(70.0, economy.getBalance(player));
		// 34 stacks of stone fill the remaining 34 slots, leaving no empty slot, and the test
		// expects the buy refused with the balance unchanged.
		for(int i = 0; i < 34; i++)
			player.getInventory().addItem(new ItemStack(Material.STONE, 64));
		click(4, ClickType.LEFT);
		assertTrue(output().contains("Your inventory is full!"));
		assertEquals(70.0, economy.getBalance(player));
	}
	
	@Test
	void commandAndSpawnerEntriesRunConsoleCommands() throws Exception
	{
		// 1500 is exactly the combined cost of the VIP rank and the pig spawner, as the balance
		// ends at 0.
		economy.depositPlayer(player, 1500);
		openMisc();
		output();
		click(3, ClickType.LEFT);
		// %player% in the configured command is replaced by the buyer's name.
		assertTrue(output().contains("CONSOLE issued server command: /rank Steve vip"));
		click(5, ClickType.LEFT);
		assertTrue(output().contains("CONSOLE issued server command: /givespawner Steve pig 1"));
		assertEquals(0.0, economy.getBalance(player));
	}
	
	@Test
	void sellingByClicksTakesOnlyPlainItems() throws Exception
	{
		// The named stack takes slot 0 and the plain 3 go to slot 1, since the two are not
		// similar.
		player.getInventory().addItem(named(Material.PAPER, 5), new ItemStack(Material.PAPER, 3));
		openMisc();
		// Right-click sells one plain paper for $1; shift-right then wants 64, but only 2 remain,
		// so it sells nothing.
		click(4, ClickType.RIGHT);
		assertTrue(output().contains("+ $1"));
		click(4, ClickType.SHIFT_RIGHT);
		assertTrue(output().contains("You do not have enough materials to sell."));
		assertEquals(5, player.getInventory().getItem(0).getAmount());
		assertEquals(2, player.getInventory().getItem(1).getAmount());
		assertEquals(1.0, economy.getBalance(player));
	}
	
	@Test
	void backButtonReopensTheMainMenu() throws Exception
	{
		openMisc();
		click(17, ClickType.LEFT);
		assertEquals("\u00a78Shop", top().getName());
	}
	
	@Test
	void sellHandSellsTheHeldStack() throws Exception
	{
		// Without shopguiplus.sell.hand the command only reports that the feature is locked.
		Bukkit.dispatchCommand(player, "sell hand");
		assertTrue(output().contains("You haven't unlocked this feature!"));
		player.addPermission("shopguiplus.sell.hand");
		// With no argument, the usage lines are printed.
		Bukkit.dispatchCommand(player, "sell");
		String usage = output();
		assertTrue(usage.contains("/sell hand - Sell held item") && usage.contains("/sell all - Sell all items in inventory"));
		player.setItemInHand(named(Material.PAPER, 1));
		Bukkit.dispatchCommand(player, "sell hand");
		assertTrue(output().contains("Cannot sell this item!"));
		// 10 beef at 0.5 each pay $5 and empty the hand slot.
		player.setItemInHand(new ItemStack(Material.COOKED_BEEF, 10));
		Bukkit.dispatchCommand(player, "sell hand");
		assertTrue(output().contains("You sold \u00a7a10x items\u00a7f for \u00a7a$5"));
		assertNull(player.getItemInHand());
		assertEquals(5.0, economy.getBalance(player));
	}
	
	@Test
	void sellAllSellsEveryPricedPlainItem() throws Exception
	{
		player.addPermission("shopguiplus.sell.hand");
		player.addPermission("shopguiplus.sell.all");
		// Stone 10 × 0.25 = 2.5 plus plain paper 6 × 1 = 6 gives $8.5 for 16 items; the arrows
		// have no sell price and the named paper is kept.
		player.getInventory().addItem(new ItemStack(Material.STONE, 10), new ItemStack(Material.ARROW, 5), named(Material.PAPER, 1), new ItemStack(Material.PAPER, 6));
		Bukkit.dispatchCommand(player, "sell all");
		assertTrue(output().contains("You sold \u00a7a16x items\u00a7f for \u00a7a$8.5"));
		assertEquals(8.5, economy.getBalance(player));
		assertEquals(5, count(Material.ARROW));
		assertEquals(1, count(Material.PAPER));
		assertEquals(0, count(Material.STONE));
	}
	
	@Test
	void handlerAnswersPricesPerItemTitlesAndSlots()
	{
		ShopHandler handler = ShopPlugin.getShopHandler();
		assertEquals(2.0, handler.getBuyPrice(new ItemStack(Material.COOKED_BEEF)));
		assertEquals(0.5, handler.getSellPrice(new ItemStack(Material.COOKED_BEEF)));
		// An inventory title maps back to its shop name, here the colour-coded misc title.
		assertEquals("misc", handler.getShopNameByInvName("\u00a78miscellaneous"));
		assertEquals("blocks", handler.getItemName(11));
		assertNull(handler.getItemName(0));
	}
	
	@Test
	void sellPriceExcludesNamedLoredEnchantedSpawnerAndUnlistedItems()
	{
		ShopHandler handler = ShopPlugin.getShopHandler();
		// Damage 14 (red wool) is listed but damage 0 wool is not, so a price matches on material
		// and damage together.
		assertEquals(1.0, handler.getSellPrice(new ItemStack(Material.WOOL, 1, (short) 14)));
		assertEquals(0.0, handler.getSellPrice(new ItemStack(Material.WOOL)));
		assertEquals(0.0, handler.getSellPrice(named(Material.WOOL, 1)));
		ItemStack lored = new ItemStack(Material.PAPER);
		ItemMeta meta = lored.getItemMeta();
		meta.setLore(Arrays.asList("note"));
		lored.setItemMeta(meta);
		assertEquals(0.0, handler.getSellPrice(lored));
		ItemStack enchanted = new ItemStack(Material.PAPER);
		meta = enchanted.getItemMeta();
		meta.addEnchant("DURABILITY", 1, true);
		enchanted.setItemMeta(meta);
		assertEquals(0.0, handler.getSellPrice(enchanted));
		assertEquals(0.0, handler.getSellPrice(new ItemStack(Material.MOB_SPAWNER)));
		assertEquals(0.0, handler.getSellPrice(new ItemStack(Material.ARROW)));
		assertEquals(0.0, handler.getBuyPrice(new ItemStack(Material.DIAMOND)));
	}
	
	@Test
	void shopItemTellsCommandAndSpawnerEntriesFromPlainOnes() throws Exception
	{
		ShopHandler handler = ShopPlugin.getShopHandler();
		// The last two arguments are the spawner type and the command; giving a command picks the
		// command entry for the same paper material.
		assertFalse(handler.getShopItem(Material.PAPER, 0, "misc", null, null).isCommand());
		assertTrue(handler.getShopItem(Material.PAPER, 0, "misc", null, "rank %player% vip").isCommand());
		// Spawner types match case-insensitively and come back in lower case; misc lists no cow
		// spawner, so that lookup gives null.
		assertEquals("pig", handler.getShopItem(Material.MOB_SPAWNER, 0, "misc", "PIG", null).getSpawner());
		assertNull(handler.getShopItem(Material.MOB_SPAWNER, 0, "misc", "cow", null));
		economy.depositPlayer(player, 2);
		openMisc();
		output();
		// With $2 the click buys one paper from slot 4 and runs no rank command, so the plain
		// entry is chosen, not the command one.
		click(4, ClickType.LEFT);
		assertFalse(output().contains("rank"));
		assertEquals(1, count(Material.PAPER));
	}
	
	@Test
	void sellingEmptiesWholeStacksThenShrinksTheLast() throws Exception
	{
		// Slot 0 holds the named 5; each plain 64 gets its own slot, because the named stack is
		// not similar, and slot 1 is then cut to 40, giving 104 plain paper.
		player.getInventory().addItem(named(Material.PAPER, 5), new ItemStack(Material.PAPER, 64), new ItemStack(Material.PAPER, 64));
		player.getInventory().getItem(1).setAmount(40);
		openMisc();
		// Shift-right sells 64: slot 1's 40 go first, then 24 of slot 2's 64, leaving 40 there;
		// the named 5 stay, and 64 × $1 is paid.
		click(4, ClickType.SHIFT_RIGHT);
		assertEquals(5, player.getInventory().getItem(0).getAmount());
		assertNull(player.getInventory().getItem(1));
		assertEquals(40, player.getInventory().getItem(2).getAmount());
		assertEquals(64.0, economy.getBalance(player));
	}
	
	@Test
	void middleClickBuysTheCountFromTheMenusOpeningCutToWhatStillFits() throws Exception
	{
		// Slots 0 to 33 fill with stone, leaving slots 34 and 35 free; ender pearls stack to 16,
		// so the menu offers 2 × 16 = 32.
		for(int i = 0; i < 34; i++)
			player.getInventory().addItem(new ItemStack(Material.STONE, 64));
		economy.depositPlayer(player, 1000);
		openMisc();
		assertTrue(top().getItem(0).getItemMeta().getLore().contains("\u00a7aMiddle \u00a77to buy inventory \u00a7ax32"));
		// Freeing two more slots after the menu opened leaves the offer unchanged: the middle
		// click buys the 32 fixed at opening, at $20 each (1000 - 640 = 360).
		player.getInventory().setItem(0, new ItemStack(Material.AIR));
		player.getInventory().setItem(1, new ItemStack(Material.AIR));
		click(0, ClickType.MIDDLE);
		assertEquals(32, count(Material.ENDER_PEARL));
		assertEquals(360.0, economy.getBalance(player));
		// The new stone takes slot 34, leaving only slot 35 free, so the next middle click is cut
		// to 16 pearls: 1360 - 320 = 1040.
		player.getInventory().addItem(new ItemStack(Material.STONE, 64));
		economy.depositPlayer(player, 1000);
		click(0, ClickType.MIDDLE);
		assertEquals(48, count(Material.ENDER_PEARL));
		assertEquals(1040.0, economy.getBalance(player));
	}
}
