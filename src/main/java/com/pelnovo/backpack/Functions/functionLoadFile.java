/*
 * Reads a player's userdata file, named by UUID, and caches its Backpack.Inventory string in
 * GlobalVars.playerBpData under that UUID. The method is static synchronized, so calls to it never
 * run at the same time.
 */
package com.pelnovo.backpack.Functions;

import com.pelnovo.backpack.Variables.GlobalVars;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class functionLoadFile {
	public static synchronized void action(Player player) {
		File file = new File(GlobalVars.plugin.getDataFolder(), "userdata" + File.separator  
				    + player.getUniqueId().toString() + ".userdata");
	    FileConfiguration bpData = YamlConfiguration.loadConfiguration(file);
		try {
			bpData.load(file);
			// getString gives null when the key is absent, and that null is what gets cached.
			GlobalVars.playerBpData.put(player.getUniqueId(), bpData.getString("Backpack.Inventory"));
		} 
		catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}
}
