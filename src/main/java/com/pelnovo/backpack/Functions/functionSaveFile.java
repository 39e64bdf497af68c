/*
 * Writes a player's cached Base64 backpack string back into their userdata file and then drops the
 * player from GlobalVars.playerBpData. Loading the file first keeps its other keys, such as slots
 * and the lock and seeing flags, when the file is saved.
 */
package com.pelnovo.backpack.Functions;

import com.pelnovo.backpack.Variables.GlobalVars;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class functionSaveFile {	
	public static synchronized void action(Player player) {
	    File file = new File(GlobalVars.plugin.getDataFolder(), "userdata" + File.separator  
                + player.getUniqueId().toString() + ".userdata");
		FileConfiguration bpData = YamlConfiguration.loadConfiguration(file);
		try {
			// Updating string Base64 of player's backpack
			bpData.load(file);
			// Scans the whole cache for the player's UUID; with no entry, the file is saved again
			// with only what it already held.
			for (Map.Entry<UUID, String> entry : GlobalVars.playerBpData.entrySet()) {
				if (entry.getKey().equals(player.getUniqueId())) {
					bpData.set("Backpack.Inventory", entry.getValue());
				}
			}			
			bpData.save(file);
			
			// Remove player from global data
			GlobalVars.playerBpData.remove(player.getUniqueId());
		} 
		catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}
}
