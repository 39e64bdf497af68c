/*
 * Holds shared plugin state in public static fields that other code reads and writes directly.
 * Constructing an instance sets every field back to null or false, so creating one after setup
 * clears the economy, plugin reference and lists.
 */
package com.pelnovo.backpack.Variables;

import com.pelnovo.backpack.Main.mainClass;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;

public class GlobalVars {
		
	public static Player commander = null;
	
	public static Player victim = null;
	
	public static Economy econ = null;
	
	public static mainClass plugin = null;
	
	public static Permission[] permissions = null;
	
	public static LinkedList<String> worlds = null;
	
	public static LinkedList<String> blacklist = null;
	
	/**
	 * Keyed by player UUID, one String per player.
	 */
	public static HashMap<UUID, String> playerBpData = null;
        
        /**
         * Starts false and returns to false whenever an instance is created.
         */
        public static boolean useMoney = false;
	
	// Creating an instance resets all shared state
	public GlobalVars() {
		commander = null;
		victim = null;
		econ = null;
		plugin = null;
		permissions = null;
		worlds = null;
		blacklist = null;
		playerBpData = null;
		useMoney = false;
	}
	
}
