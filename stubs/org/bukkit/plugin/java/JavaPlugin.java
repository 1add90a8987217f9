// Stand-in for the Bukkit API's JavaPlugin: the data folder, config.yml with the jar's copy as
// defaults, the bundled resources and the declared commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin
{
	private File dataFolder;
	private FileConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	
	/**
	 * Called by the PluginManager as it loads the plug-in.
	 */
	public final void init(File dataFolder, Set<String> commandNames)
	{
		this.dataFolder = dataFolder;
		for(String name : commandNames)
			commands.put(name, new PluginCommand());
	}
	
	public void onEnable()
	{
	}
	
	public void onDisable()
	{
	}
	
	public File getDataFolder()
	{
		return dataFolder;
	}
	
	/**
	 * Null for a command that plugin.yml does not declare.
	 */
	public PluginCommand getCommand(String name)
	{
		return commands.get(name);
	}
	
	public FileConfiguration getConfig()
	{
		if(config == null) reloadConfig();
		return config;
	}
	
	public void reloadConfig()
	{
		config = new YamlConfiguration();
		YamlConfiguration defaults = new YamlConfiguration();
		File file = new File(dataFolder, "config.yml");
		try
		{
			if(file.exists()) config.load(file);
			defaults.load(new InputStreamReader(getResource("config.yml"), StandardCharsets.UTF_8));
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		config.setDefaults(defaults);
	}
	
	public void saveDefaultConfig()
	{
		saveResource("config.yml", false);
	}
	
	public void saveConfig()
	{
		try
		{
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies a resource of the plug-in into its data folder, unless it is there and replace is false.
	 */
	public void saveResource(String name, boolean replace)
	{
		File file = new File(dataFolder, name);
		if(file.exists() && !replace) return;
		try
		{
			file.getParentFile().mkdirs();
			Files.copy(getResource(name), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public InputStream getResource(String name)
	{
		return getClass().getClassLoader().getResourceAsStream(name);
	}
}
