/*
 * Opens an empty holderless inventory, sized by the target player's Backpack.Slots, for the
 * viewing player after re-reading the target's file.
 */
package com.pelnovo.backpack.Commands;

import com.pelnovo.backpack.Variables.GlobalVars;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class commandBackpackSee {
	public static boolean action (Player commander,Player victim, FileConfiguration fConfig, File f) {
		try {
			fConfig.load(f);
			int slots = fConfig.getInt("Backpack.Slots");
			// Zero or missing Slots returns false before anything opens; every other path returns
			// true.
			if(slots==0) return false;
			Inventory backpack = Bukkit.createInventory(null, slots, victim.getName() + "'s Backpack");
			// The target and viewer are kept in shared static fields, one pair at a time, so a
			// later see by anyone replaces them.
			GlobalVars.victim= victim;
			GlobalVars.commander= commander;
			commander.openInventory(backpack);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
		return true;
	}
}
