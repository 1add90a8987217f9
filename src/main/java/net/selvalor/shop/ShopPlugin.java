/*
 * Starts the plugin by storing the running instance and the economy in static fields, refreshing
 * config.yml, building the shops file and shop handler, and then registering the two commands and
 * two click listeners. Commands and listeners reach the shared handler through the static getters.
 * The order of calls in onEnable matters, because loadStuff reads getInstance and so must run
 * after the instance is set.
 */
package net.selvalor.shop;

import net.selvalor.crankedutils.utils.EconomyUtils;
import net.selvalor.shop.commands.SellCommand;
import net.selvalor.shop.commands.ShopCommand;
import net.selvalor.shop.handlers.ShopHandler;
import net.selvalor.shop.handlers.ShopsFile;
import net.selvalor.shop.listeners.MainMenuClick;
import net.selvalor.shop.listeners.ShopClick;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class ShopPlugin extends JavaPlugin 
{
	private static ShopPlugin instance;
	private static Economy econ;
	private static ShopsFile shopsFile;
	private static ShopHandler shopHandler;
	
	public void onEnable()
	{
		instance = this;
		econ = EconomyUtils.getEconomy();
		// Runs before loadStuff so that ShopHandler builds its main-menu slot map from the
		// config.yml just read.
		reloadConfig();
		loadStuff();
		getCommand("shop").setExecutor(new ShopCommand());
		getCommand("sell").setExecutor(new SellCommand());
		Bukkit.getPluginManager().registerEvents(new MainMenuClick(), this);
		Bukkit.getPluginManager().registerEvents(new ShopClick(), this);
	}
	
	public void onDisable()
	{
		instance = null;
	}
	
	@Override
	public void reloadConfig()
	{
		super.reloadConfig();
		// saveDefaultConfig writes the bundled config only when none exists; copyDefaults then
		// saveConfig add any new default keys to an existing file.
		saveDefaultConfig();
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	public static void loadStuff()
	{
		// ShopsFile must be built first because the ShopHandler constructor reads it through
		// getShopsFile.
		shopsFile = new ShopsFile(getInstance());
		shopHandler = new ShopHandler(getInstance());
	}
	
	public static ShopsFile getShopsFile()
	{
		return shopsFile;
	}
	
	public static ShopHandler getShopHandler()
	{
		return shopHandler;
	}
	
	public static String color(String input)
	{
		// Turns '&' codes into colour codes, so "&aShop" becomes green "Shop".
		return ChatColor.translateAlternateColorCodes('&', input);
	}
	
	public static ShopPlugin getInstance()
	{
		return instance;
	}
	
	public static Economy getEcon()
	{
		return econ;
	}
}
