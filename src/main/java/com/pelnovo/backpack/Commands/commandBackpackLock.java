/*
 * Marks a backpack locked by re-reading the given file into the configuration, setting
 * Backpack.Locked to true and saving it back; I/O and YAML errors are only printed.
 */
package com.pelnovo.backpack.Commands;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;

public class commandBackpackLock {
	public static void action(FileConfiguration fConfig, File f){
		try {
			fConfig.load(f);
			fConfig.set("Backpack.Locked", true);
			fConfig.save(f);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}
}
