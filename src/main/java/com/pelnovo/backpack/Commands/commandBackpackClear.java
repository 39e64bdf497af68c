/*
 * Clears a player's stored backpack by writing the string "null" to Backpack.Inventory, saving the
 * file, and only after a successful save setting the same marker in the shared playerBpData map
 * under the player's UUID.
 */
package com.pelnovo.backpack.Commands;

import com.pelnovo.backpack.Variables.GlobalVars;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class commandBackpackClear {
	public static void action(Player player, File f, FileConfiguration fConfig){
		fConfig.set("Backpack.Inventory", "null");
		try {
			fConfig.save(f);
			GlobalVars.playerBpData.put(player.getUniqueId(), "null");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
