// Stand-in for the Bukkit API's PluginManager: loads a plug-in from plugin.yml as a server does,
// finds its commands and calls its event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	
	/**
	 * Reads plugin.yml from the classpath, creates its main class with the data folder
	 * plugins/&lt;name&gt;/ of the server's folder and the commands it declares, then enables it.
	 */
	public JavaPlugin loadPlugin(File serverFolder) throws Exception
	{
		YamlConfiguration description = new YamlConfiguration();
		description.load(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
		String name = description.getString("name");
		plugin.init(new File(serverFolder, "plugins/" + name), description.getConfigurationSection("commands").getKeys(false));
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}
	
	/**
	 * What a server does as it stops.
	 */
	public void disablePlugins()
	{
		for(JavaPlugin plugin : plugins)
			plugin.onDisable();
		plugins.clear();
		listeners.clear();
	}
	
	public PluginCommand getCommand(String name)
	{
		for(JavaPlugin plugin : plugins)
			if(plugin.getCommand(name) != null) return plugin.getCommand(name);
		return null;
	}
	
	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		listeners.add(listener);
	}
	
	public List<Listener> getListeners()
	{
		return listeners;
	}
	
	/**
	 * Calls the handlers in the order they were registered, skipping those that ignore a cancelled
	 * event once it is cancelled.
	 */
	public void callEvent(InventoryClickEvent event) throws Exception
	{
		for(Listener listener : new ArrayList<Listener>(listeners))
		{
			for(Method method : listener.getClass().getMethods())
			{
				EventHandler handler = method.getAnnotation(EventHandler.class);
				if(handler == null || !method.getParameterTypes()[0].isInstance(event) || (handler.ignoreCancelled() && event.isCancelled())) continue;
				method.invoke(listener, event);
			}
		}
	}
}
