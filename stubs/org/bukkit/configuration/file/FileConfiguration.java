// Stand-in for the Bukkit API's FileConfiguration: settings read from and written to YAML by
// org.bspfsystems:yamlconfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.List;

import org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection;
import org.bspfsystems.yamlconfiguration.configuration.InvalidConfigurationException;

public class FileConfiguration
{
	private final org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml = new org.bspfsystems.yamlconfiguration.file.YamlConfiguration();
	
	public void load(File file) throws IOException, InvalidConfigurationException
	{
		yaml.load(file);
	}
	
	public void load(Reader reader) throws IOException, InvalidConfigurationException
	{
		yaml.load(reader);
	}
	
	public void save(File file) throws IOException
	{
		yaml.save(file);
	}
	
	public void setDefaults(FileConfiguration defaults)
	{
		yaml.setDefaults(defaults.yaml);
	}
	
	/**
	 * Only copyDefaults is offered here; Bukkit's FileConfigurationOptions also sets the header
	 * and the path separator.
	 */
	public Options options()
	{
		return new Options();
	}
	
	public ConfigurationSection getConfigurationSection(String path)
	{
		return yaml.getConfigurationSection(path);
	}
	
	public String getString(String path)
	{
		return yaml.getString(path);
	}
	
	public int getInt(String path)
	{
		return yaml.getInt(path);
	}
	
	public double getDouble(String path)
	{
		return yaml.getDouble(path);
	}
	
	public boolean getBoolean(String path)
	{
		return yaml.getBoolean(path);
	}
	
	public List<String> getStringList(String path)
	{
		return yaml.getStringList(path);
	}
	
	public boolean contains(String path)
	{
		return yaml.contains(path);
	}
	
	public class Options
	{
		/**
		 * With true, saving writes the defaults that the file lacks.
		 */
		public Options copyDefaults(boolean value)
		{
			yaml.getOptions().setCopyDefaults(value);
			return this;
		}
	}
}
