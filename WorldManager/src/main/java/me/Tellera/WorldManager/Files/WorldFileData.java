/*
 * Manages WorldFileData.yml in the plugin's data folder with lazy loading: the constructor makes
 * sure the file exists by copying the bundled resource, getConfig loads it once on demand, and
 * saveConfig persists changes.
 */
package me.Tellera.WorldManager.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

import me.Tellera.WorldManager.Main;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class WorldFileData {
	
	private Main plugin;
	private FileConfiguration dataConfig = null;
	private File configFile = null;
	
	public WorldFileData(Main plugin){
		this.plugin = plugin;
		this.saveDefaultConfig();
	}

	public void reloadConfig(){
		if(this.configFile == null){
			// Sets the path here too, so reloadConfig works even if saveDefaultConfig never ran.
			this.configFile = new File(plugin.getDataFolder(), "WorldFileData.yml");
		}
		this.dataConfig = YamlConfiguration.loadConfiguration(configFile);
		
		try(InputStream defaultStream = plugin.getResource("WorldFileData.yml")){
			if(defaultStream != null){
				YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultStream));
				// Keys missing from the file on disk resolve to values from the bundled resource.
				dataConfig.setDefaults(defaultConfig);
			}
		}catch(IOException e){
			plugin.getLogger().log(Level.SEVERE, "Could not close the default WorldFileData.yml", e);
		}
	}
	
	public FileConfiguration getConfig(){
		if(this.dataConfig == null) {
			this.reloadConfig();
		}
		return this.dataConfig;
	}
	
	public void saveConfig(){
		// Returns without writing until a configuration has been loaded.
		if(this.dataConfig == null || this.configFile == null){
			return;
		}else{
			try{
				this.getConfig().save(configFile);
			}catch(IOException e){
				plugin.getLogger().log(Level.SEVERE, "Could not save config to " + configFile, e);
			}
		}
	}
	public void saveDefaultConfig(){
		if(this.configFile == null){
			this.configFile = new File(plugin.getDataFolder(), "WorldFileData.yml");
		}
		if(!this.configFile.exists()){
			// Passing false means an existing file on disk is never replaced.
			this.plugin.saveResource("WorldFileData.yml", false);
		}
	}
}
