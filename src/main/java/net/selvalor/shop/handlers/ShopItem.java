/*
 * Holds one parsed shops.yml entry: material and damage, whether it runs a command, per-unit buy
 * and sell prices, stack quantity, optional display name, first command, spawner mob and lore.
 */
package net.selvalor.shop.handlers;

import java.util.List;

import org.bukkit.Material;

public class ShopItem 
{
	private Material m;
	private boolean command;
	private int damage;
	/**
	 * The entry's config path, shaped "shops.<id>.items.<key>".
	 */
	private String path;
	/**
	 * Both prices are already divided by quantity.
	 */
	private double buyPrice;
	private List<String> lore;
	private double sellPrice;
	private int quantity;
	String name;
	/**
	 * Null unless this is a command entry.
	 */
	String cmd;
	/**
	 * Null unless this is a spawner entry.
	 */
	String spawner;
	
	public ShopItem(Material material, int damage, boolean command, String path, double buyPrice, double sellPrice, int quantity, String name, String cmd, String spawner, List<String> lore)
	{
		this.m = material;
		this.damage = damage;
		this.command = command;
		this.path = path;
		this.buyPrice = buyPrice;
		this.sellPrice = sellPrice;
		this.quantity = quantity;
		this.name = name;
		this.cmd = cmd;
		this.spawner = spawner;
		this.lore = lore;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public boolean isCommand()
	{
		return command;
	}
	
	public double getBuyPrice()
	{
		return buyPrice;
	}
	
	public double getSellPrice()
	{
		return sellPrice;
	}
	
	public int getQuantity()
	{
		return quantity;
	}
	
	public Material getMaterial()
	{
		return m;
	}
	
	public int getDamage()
	{
		return damage;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getCmd()
	{
		return cmd;
	}
	
	public String getSpawner()
	{
		return spawner;
	}
	
	public List<String> getLore()
	{
		return lore;
	}
}
