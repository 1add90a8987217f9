/*
 * Loads shops.yml from the data folder, copying the bundled file on first run; load errors are
 * printed rather than thrown.
 */
package net.selvalor.shop.handlers;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ShopsFile 
{
	private File f;
	private FileConfiguration fc = new YamlConfiguration();
	
	public ShopsFile(JavaPlugin instance)
	{
		f = new File(instance.getDataFolder(), "shops.yml");
		if(!f.exists()) instance.saveResource("shops.yml", false);
		try {
			fc.load(f);
		} catch (Exception ev) { ev.printStackTrace(); }
	}
	
	public FileConfiguration getFc()
	{
		return fc;
	}
}
