/*
 * Raises a player's backpack size by one row of nine slots and charges for it in experience levels
 * or, when GlobalVars.useMoney is set, through the Vault economy in GlobalVars.econ. action
 * reloads the player's data file, reads Backpack.Slots and uses it to pick the price key
 * Upgrade.Slots.<next size> from the plugin config. It then hands the new size to upgradeSlots,
 * which writes it back to the same file. Callers get true after an upgrade, after an I/O or YAML
 * error, and when the stored size matches none of 0, 9, 18, 27, 36, 45 or 54.
 */
package com.pelnovo.backpack.Commands;

import com.pelnovo.backpack.Variables.GlobalVars;

import java.io.File;
import java.io.IOException;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class commandBackpackUpgrade {
	/**
	 * Sets Backpack.Slots to the given count and saves the whole configuration to file; a failed
	 * save is printed and not reported to the caller.
	 */
	private static void upgradeSlots(FileConfiguration bpData, File file, int slotsUpgrade) {
    	try {
    		bpData.set("Backpack.Slots", slotsUpgrade);
    		bpData.save(file);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Returns false when the player cannot pay, when a withdrawal reports failure, or when the
	 * backpack already holds 54 slots, and in each case sends the player a red message.
	 */
	public static boolean action(Player p, FileConfiguration bpData, File file) {
		int levels, slots;
		int money;
		
		try {
            // Reloads from disk so the slot count read next is the one stored in the file, not
            // whatever the passed configuration already held.
            bpData.load(file);
            slots = bpData.getInt("Backpack.Slots");
            // Each branch handles one current size and charges the price of the size it grows to;
            // for example, slots 9 reads Upgrade.Slots.18, and with a price of 5 and a player at
            // level 12 the file gets 18 and the player drops to level 7.
            if (slots == 0) {
            	if (!GlobalVars.useMoney) {
	            	// getInt yields 0 for a missing key, so an absent price lets the upgrade
	            	// through for free.
	            	levels = GlobalVars.plugin.getConfig().getInt("Upgrade.Slots.9");
	        		if (p.getLevel() >= levels) {
	        			// The new size is written before the levels are taken off.
	        			upgradeSlots(bpData, file, slots + 9);
	        			p.setLevel(p.getLevel() - levels);
	        			return true;
	        		}
	        		else {
	        			p.sendMessage(ChatColor.RED + "The required levels is " + levels + "!");
	        			return false;
	        		}
            	}
            	else {
            		// The same config key serves as a money price here and as a level price above;
            		// getBalance returns a double, which is compared against this int.
            		money = GlobalVars.plugin.getConfig().getInt("Upgrade.Slots.9");
            		if (GlobalVars.econ.getBalance(p) >= money) {
            			upgradeSlots(bpData, file, slots + 9);
            			// The response's transactionSuccess decides the return value, and its
            			// errorMessage is shown to the player when it is false.
            			EconomyResponse econR = GlobalVars.econ.withdrawPlayer(p, money);
            			if (econR.transactionSuccess()) {
            				return true;
            			} else {
            				p.sendMessage(ChatColor.RED + String.format("An error occured: %s", econR.errorMessage));
            				return false;
            			}
            		}
            		else {
            			p.sendMessage(ChatColor.RED + "The required money is " + money + "!");
            			return false;
            		}
            	}
            }
            else if (slots == 9) {
            	if (!GlobalVars.useMoney) {
	            	levels = GlobalVars.plugin.getConfig().getInt("Upgrade.Slots.18");
	        		if (p.getLevel() >= levels) {
	        			upgradeSlots(bpData, file, slots + 9);
	        			p.setLevel(p.getLevel() - levels);
	        			return true;
	        		}
	        		else {
	        			p.sendMessage(ChatColor.RED + "The required levels is " + levels + "!");
	        			return false;
	        		}
            	}
            	else {
            		money = GlobalVars.plugin.getConfig().getInt("Upgrade.Slots.18");
            		if (GlobalVars.econ.getBalance(p) >= money) {
            			upgradeSlots(bpData, file, slots + 9);
            			EconomyResponse econR = GlobalVars.econ.withdrawPlayer(p, money);
            			if (econR.transactionSuccess()) {
            				return true;
            			} else {
            				p.sendMessage(ChatColor.RED + String.format("An error occured: %s", econR.errorMessage));
            				return false;
            			}
            		}
            		else {
            			p.sendMessage(ChatColor.RED + "The required money is " + money + "!");
            			return false;
            		}
            	}
            }
            else if (slots == 18) {
            	if (!GlobalVars.useMoney) {
	            	levels = GlobalVars.plugin.getConfig().getInt("Upgrade.Slots.27");
	        		if (p.getLevel() >= levels) {
	        			upgradeSlots(bpData, file, slots + 9);
	        			p.setLevel(p.getLevel() - levels);
	        			return true;
	        		}
	        		else {
	        			p.sendMessage(ChatColor.RED + "The required levels is " + levels + "!");
	        			return false;
	        		}
            	}
            	else {
            		money = GlobalVars.plugin.getConfig().getInt("Upgrade.Slots.27");
            		if (GlobalVars.econ.getBalance(p) >= money) {
            			upgradeSlots(bpData, file, slots + 9);
            			EconomyResponse econR = GlobalVars.econ.withdrawPlayer(p, money);
            			if (econR.transactionSuccess()) {
            				return true;
            			} else {
            				p.sendMessage(ChatColor.RED + String.format("An error occured: %s", econR.errorMessage));
            				return false;
            			}
            		}
            		else {
            			p.sendMessage(ChatColor.RED + "The required money is " + money + "!");
            			return false;
            		}
            	}
            }
            else if (slots == 27) {
            	if (!GlobalVars.useMoney) {
	            	levels = GlobalVars.plugin.getConfig().getInt("Upgrade.Slots.36");
	        		if (p.getLevel() >= levels) {
	        			upgradeSlots(bpData, file, slots + 9);
	        			p.setLevel(p.getLevel() - levels);
	        			return true;
	        		}
	        		else {
	        			p.sendMessage(ChatColor.RED + "The required levels is " + levels + "!");
	        			return false;
	        		}
            	}
            	else {
            		money = GlobalVars.plugin.getConfig().getInt("Upgrade.Slots.36");
            		if (GlobalVars.econ.getBalance(p) >= money) {
            			upgradeSlots(bpData, file, slots + 9);
            			EconomyResponse econR = GlobalVars.econ.withdrawPlayer(p, money);
            			if (econR.transactionSuccess()) {
            				return true;
            			} else {
            				p.sendMessage(ChatColor.RED + String.format("An error occured: %s", econR.errorMessage));
            				return false;
            			}
            		}
            		else {
            			p.sendMessage(ChatColor.RED + "The required money is " + money + "!");
            			return false;
            		}
            	}
            }
            else if (slots == 36) {
            	if (!GlobalVars.useMoney) {
	            	levels = GlobalVars.plugin.getConfig().getInt("Upgrade.Slots.45");
	        		if (p.getLevel() >= levels) {
	        			upgradeSlots(bpData, file, slots + 9);
	        			p.setLevel(p.getLevel() - levels);
	        			return true;
	        		}
	        		else {
	        			p.sendMessage(ChatColor.RED + "The required levels is " + levels + "!");
	        			return false;
	        		}
            	}
            	else {
            		money = GlobalVars.plugin.getConfig().getInt("Upgrade.Slots.45");
            		if (GlobalVars.econ.getBalance(p) >= money) {
            			upgradeSlots(bpData, file, slots + 9);
            			EconomyResponse econR = GlobalVars.econ.withdrawPlayer(p, money);
            			if (econR.transactionSuccess()) {
            				return true;
            			} else {
            				p.sendMessage(ChatColor.RED + String.format("An error occured: %s", econR.errorMessage));
            				return false;
            			}
            		}
            		else {
            			p.sendMessage(ChatColor.RED + "The required money is " + money + "!");
            			return false;
            		}
            	}
            }
            else if (slots == 45) {
            	if (!GlobalVars.useMoney) {
	            	levels = GlobalVars.plugin.getConfig().getInt("Upgrade.Slots.54");
	        		if (p.getLevel() >= levels) {
	        			upgradeSlots(bpData, file, slots + 9);
	        			p.setLevel(p.getLevel() - levels);
	        			return true;
	        		}
	        		else {
	        			p.sendMessage(ChatColor.RED + "The required levels is " + levels + "!");
	        			return false;
	        		}
            	}
            	else {
            		money = GlobalVars.plugin.getConfig().getInt("Upgrade.Slots.54");
            		if (GlobalVars.econ.getBalance(p) >= money) {
            			upgradeSlots(bpData, file, slots + 9);
            			EconomyResponse econR = GlobalVars.econ.withdrawPlayer(p, money);
            			if (econR.transactionSuccess()) {
            				return true;
            			} else {
            				p.sendMessage(ChatColor.RED + String.format("An error occured: %s", econR.errorMessage));
            				return false;
            			}
            		}
            		else {
            			p.sendMessage(ChatColor.RED + "The required money is " + money + "!");
            			return false;
            		}
            	}
            }
            else if (slots == 54) {
            	p.sendMessage(ChatColor.RED + "Your backpack is maximum of slots!");
            	return false;
            }
         } 
		 catch (IOException | InvalidConfigurationException e) {
            // Load errors are printed and the method still returns true.
            e.printStackTrace();
            return true;
         }
		// Reached only when the stored size fits none of the branches, for example 10, which
		// leaves the file untouched.
		return true;
	}
}
