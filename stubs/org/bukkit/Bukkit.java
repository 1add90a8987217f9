// Stand-in for the Bukkit server API's static entry point: one server in this process, for the
// console server of standin.ConsoleServer and for the tests.
package org.bukkit;

import java.util.Arrays;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public final class Bukkit
{
	private static final PluginManager pluginManager = new PluginManager();
	private static final ServicesManager servicesManager = new ServicesManager();
	private static final CommandSender console = new CommandSender("CONSOLE")
	{
		@Override
		public boolean hasPermission(String node)
		{
			return true;
		}
	};
	
	/**
	 * The owner is left out here, as every caller passes null.
	 */
	public static Inventory createInventory(Object owner, int size, String title)
	{
		return new Inventory(size, title);
	}
	
	public static PluginManager getPluginManager()
	{
		return pluginManager;
	}
	
	public static ServicesManager getServicesManager()
	{
		return servicesManager;
	}
	
	public static CommandSender getConsoleSender()
	{
		return console;
	}
	
	/**
	 * Runs a command that a plug-in declares through its executor; any other line is printed as
	 * the console shows it.
	 */
	public static boolean dispatchCommand(CommandSender sender, String line)
	{
		String[] words = line.trim().split("\\s+");
		PluginCommand command = pluginManager.getCommand(words[0]);
		if(command == null)
		{
			System.out.println(sender.getName() + " issued server command: /" + line);
			return false;
		}
		return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
