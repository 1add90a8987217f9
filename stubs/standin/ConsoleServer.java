// Stand-in for the server that loads the plug-in: it enables ShopPlugin in a folder of the user's
// choice, puts one player online and plays the lines typed on standard input as that player.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class ConsoleServer
{
	public static void main(String[] args) throws Exception
	{
		Economy economy = new MemoryEconomy();
		Bukkit.getServicesManager().register(Economy.class, economy);
		Bukkit.getPluginManager().loadPlugin(new File(args.length > 0 ? args[0] : "."));
		Player player = new Player("Steve");
		System.out.println("Steve joined; type /command, click <slot> <type>, give <MATERIAL> <amount> [damage], perm <node>, money <amount> or inv");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null; line = in.readLine())
		{
			String[] w = line.trim().split("\\s+");
			try
			{
				if(line.startsWith("/"))
					Bukkit.dispatchCommand(player, line.substring(1));
				else if(w[0].equals("click") && player.getOpenInventory() == null)
					System.out.println("No inventory is open.");
				else if(w[0].equals("click"))
				{
					InventoryClickEvent event = new InventoryClickEvent(player, Integer.parseInt(w[1]), ClickType.valueOf(w[2].toUpperCase()));
					Bukkit.getPluginManager().callEvent(event);
					// An uncancelled click only prints a note here and leaves both inventories as
					// they were, unlike a Bukkit server, where the click's inventory action goes
					// ahead and the item moves.
					if(!event.isCancelled() && event.getCurrentItem() != null) System.out.println("(the click is not cancelled: the item would move)");
				}
				else if(w[0].equals("give"))
					player.getInventory().addItem(new ItemStack(Material.valueOf(w[1].toUpperCase()), Integer.parseInt(w[2]), w.length > 3 ? Short.parseShort(w[3]) : 0));
				else if(w[0].equals("perm"))
					player.addPermission(w[1]);
				else if(w[0].equals("money"))
					economy.depositPlayer(player, Double.parseDouble(w[1]));
				else if(w[0].equals("inv"))
					System.out.println(player.getInventory() + "\nbalance: " + economy.getBalance(player));
				else if(!line.trim().isEmpty())
					System.out.println("Unknown input: " + line);
			} catch(Exception e)
			{
				System.out.println("Error: " + e);
			}
		}
		Bukkit.getPluginManager().disablePlugins();
		System.out.println("Server stopped.");
	}
}
