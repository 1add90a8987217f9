// Stand-in for the Bukkit API's ServicesManager: one provider per service, as the economy.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager
{
	private final Map<Class<?>, Object> providers = new HashMap<Class<?>, Object>();
	
	public <T> void register(Class<T> service, T provider)
	{
		providers.put(service, provider);
	}
	
	/**
	 * Null when nothing provides the service.
	 */
	public <T> T load(Class<T> service)
	{
		return service.cast(providers.get(service));
	}
}
