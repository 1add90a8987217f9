// Stand-in for the Bukkit API's CommandSender: a name, the permissions granted to it, and chat
// messages printed to standard output.
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

public class CommandSender
{
	private final String name;
	private final Set<String> permissions = new HashSet<String>();
	
	public CommandSender(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void sendMessage(String message)
	{
		System.out.println("[to " + name + "] " + message);
	}
	
	public boolean hasPermission(String node)
	{
		return permissions.contains(node);
	}
	
	public void addPermission(String node)
	{
		permissions.add(node);
	}
}
