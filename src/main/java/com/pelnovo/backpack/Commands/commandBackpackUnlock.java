/*
 * Same steps as the lock helper with Backpack.Locked set to false: reload the file into the
 * configuration, change the flag, save; errors are only printed.
 */
package com.pelnovo.backpack.Commands;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;

public class commandBackpackUnlock {
	public static void action(FileConfiguration fConfig, File f){
		try {
			fConfig.load(f);
			fConfig.set("Backpack.Locked", false);
			fConfig.save(f);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}
}
