/*
 * Handles the /backpack command and its subcommands. With no arguments a player opens their own
 * backpack; upgrade, clear, lock, unlock, see and reload each check sender type, argument count
 * and a permission from the shared permissions array before acting. All work runs in a task
 * scheduled on the server's main thread, so onCommand itself only schedules that task and returns.
 * Each branch builds the path of a player's userdata file from their UUID, reads it as YAML, and
 * passes it to the matching helper class, which reads or writes Backpack keys such as Slots,
 * Locked and Inventory. Replies go to the player who ran the command, or to the server console
 * when the sender is not a player.
 */
package com.pelnovo.backpack.Commands;

import static com.pelnovo.backpack.Variables.GlobalVars.*;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

public class commandBackpack implements CommandExecutor{
	/**
	 * Shared field reused by the open, upgrade and clear branches; each run overwrites it with the
	 * file it just loaded.
	 */
	FileConfiguration bpData;
	
	public boolean onCommand(final CommandSender sender, Command cmd, String baseCmd,
			final String[] args) {
		// The runnable is handed to runTask, so its body runs later on the main thread; a return
		// inside run only ends that task.
		new BukkitRunnable(){
			public void run(){
		Player player = null;
		File file = null;
		// player stays null for any sender that is not a Player, and file stays null with it; the
		// no-argument, upgrade and see branches only read file after checking that player is not
		// null.
		if (sender instanceof Player) {
			player = (Player) sender;
			file = new File(plugin.getDataFolder(), "userdata" + File.separator + (player.getUniqueId().toString()) + ".userdata");
		}
		if (args.length == 0) {
			if (player != null) {
				if (player.hasPermission(permissions[0])) {
					// A "none" entry in the worlds list lifts the world restriction; otherwise the
					// player's current world name must appear in the list exactly.
					if (worlds.contains("none") || worlds.contains(player.getWorld().getName())) {
					// loadConfiguration already parses the file; the explicit load reads it again
					// so I/O and YAML errors arrive as exceptions, which are only printed before
					// the command carries on.
					bpData = YamlConfiguration.loadConfiguration(file);
					try {
						bpData.load(file);
					} catch (IOException e) {							
						e.printStackTrace();
					} catch (InvalidConfigurationException e) {
						e.printStackTrace();
					}
					// A missing Locked key reads as false, so a file without it counts as
					// unlocked.
					if(bpData.getBoolean("Backpack.Locked")){
						player.sendMessage(ChatColor.RED + "Your backpack is locked!");
						return;}
					// A missing Slots key reads as 0, which leads to the upgrade hint instead of
					// an inventory.
					int slots = bpData.getInt("Backpack.Slots");
					if (slots != 0) {
					// The inventory is created with no holder and only a bold title naming the
					// player; nothing in this method puts items into it.
					Inventory backpack = Bukkit.createInventory(null, slots, ChatColor.BOLD + player.getName() + "'s Backpack");
					player.openInventory(backpack);
					} else player.sendMessage(ChatColor.RED + "Your backpack has zero slot, use /backpack upgrade to upgrade it!");
					} else player.sendMessage(ChatColor.RED + "This world is not allowed to open backpack!");
				} else player.sendMessage(ChatColor.RED + "You do not have permission to do that!");
		    } else Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "This command does not support console!");
			} else if (args.length >= 1) {
				// Requiring a player for upgrade and see means console input of those words falls
				// through to the final else, where it gets its own console reply.
				if (args[0].equalsIgnoreCase("upgrade")&&player!=null) {
					if (args.length == 1) {
						if (player.hasPermission(permissions[1])) {
					bpData = YamlConfiguration.loadConfiguration(file);
					try {
						bpData.load(file);
					} catch (IOException e) {						
						e.printStackTrace();
					} catch (InvalidConfigurationException e) {						
						e.printStackTrace();
					}
					// action reports whether the upgrade took place; only true produces the
					// success message here.
					if(commandBackpackUpgrade.action(player, bpData, file)){
						player.sendMessage(ChatColor.GREEN + "Your backpack is upgraded successfully!");
					}
						} else player.sendMessage(ChatColor.RED + "You do not have permission to do that!");
					} else player.sendMessage(ChatColor.RED + "Syntax error: /backpack upgrade");
				} else if (args[0].equalsIgnoreCase("clear")&&(player!=null||sender instanceof ConsoleCommandSender)) {
					if (args.length == 2) {
						// The console skips permission checks; permissions index 2 guards clear, 3
						// lock, 4 unlock, 5 see and 6 reload, while 0 opens a backpack and 1
						// upgrades.
						if (sender instanceof ConsoleCommandSender || player.hasPermission(permissions[2])) {
						// getPlayerExact matches the full name of an online player only, so an
						// offline player gets the not-online reply even if their file exists.
						Player victim = plugin.getServer().getPlayerExact(args[1]);
						if (victim != null) {
							File f = new File(plugin.getDataFolder(), "userdata" + File.separator + (victim.getUniqueId().toString()) + ".userdata");
							bpData = YamlConfiguration
									.loadConfiguration(f);
							try {
								bpData.load(f);
							} catch (IOException e) {
								e.printStackTrace();
							} catch (InvalidConfigurationException e) {
								e.printStackTrace();
							}
							commandBackpackClear.action(victim, f, bpData);
							if(player!=null)
							player.sendMessage(ChatColor.GREEN + victim.getDisplayName() + ChatColor.GREEN + "'s backpack is cleared!");
							else Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + victim.getDisplayName() + ChatColor.GREEN + "'s backpack is cleared!");								
						} else {
							if(player!=null)
							player.sendMessage(ChatColor.RED + "No players with name '" + args[1] + "' is online!");
							else Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "No players with name '" + args[1] + "' is online!");
						}
						} else player.sendMessage(ChatColor.RED + "You do not have permission to do that!");
					} else 
						if(player!=null)
					player.sendMessage(ChatColor.RED + "Syntax error: /backpack clear <playername>");
						else
							Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Syntax error: /backpack clear <playername>");							
				} else if (args[0].equalsIgnoreCase("lock")&&(player!=null||sender instanceof ConsoleCommandSender)) {
					if (args.length == 2) {
						if (sender instanceof ConsoleCommandSender || player.hasPermission(permissions[3])) {
						Player victim = plugin.getServer().getPlayerExact(args[1]);
						if (victim != null) {
							File f = new File(plugin.getDataFolder(), "userdata" + File.separator + (victim.getUniqueId().toString()) + ".userdata");
							FileConfiguration fConfig = YamlConfiguration
									.loadConfiguration(f);
							// Locked is checked before commandBackpackLock loads the file again,
							// so an already locked backpack ends the task with a message and the
							// file is not written.
							boolean locked = fConfig.getBoolean("Backpack.Locked"); 
							if(locked&&player!=null){
							player.sendMessage(ChatColor.RED + victim.getDisplayName() + ChatColor.RED + "'s backpack is already locked!");
							return;}
							else if(locked&&player==null){
							Bukkit.getConsoleSender().sendMessage(ChatColor.RED + victim.getDisplayName() + ChatColor.RED + "'s backpack is already locked!");
							return;
							} else commandBackpackLock.action(fConfig, f);
							if(player!=null)
							player.sendMessage(ChatColor.GREEN + victim.getDisplayName() + ChatColor.GREEN + "'s backpack is locked!");	
							else Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + victim.getDisplayName() + ChatColor.GREEN + "'s backpack is locked!");							
						} else {
							if(player!=null)
							player.sendMessage(ChatColor.RED + "No players with name '" + args[1] + "' is online!");
							else Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "No players with name '" + args[1] + "' is online!");
						}
						} else player.sendMessage(ChatColor.RED + "You do not have permission to do that!");
					} else 
						if(player!=null)
						player.sendMessage(ChatColor.RED + "Syntax error: /backpack lock <playername>");
						else Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Syntax error: /backpack lock <playername>");
				} else if (args[0].equalsIgnoreCase("unlock")&&(player!=null||sender instanceof ConsoleCommandSender)) {
					if (args.length == 2) {
						if (sender instanceof ConsoleCommandSender || player.hasPermission(permissions[4])) {
						Player victim = plugin.getServer().getPlayerExact(args[1]);
						if (victim != null) {
							File f = new File(plugin.getDataFolder(), "userdata" + File.separator + (victim.getUniqueId().toString()) + ".userdata");
							FileConfiguration fConfig = YamlConfiguration
									.loadConfiguration(f);
							// Mirror of the lock check: an already unlocked backpack, including
							// one whose file has no Locked key, ends the task without writing.
							boolean locked = fConfig.getBoolean("Backpack.Locked"); 
							if(!locked&&player!=null){
							player.sendMessage(ChatColor.RED + victim.getDisplayName() + ChatColor.RED + "'s backpack is already unlocked!");
							return;}
							else if(!locked&&player==null){
							Bukkit.getConsoleSender().sendMessage(ChatColor.RED + victim.getDisplayName() + ChatColor.RED + "'s backpack is already unlocked!");
							return;} else commandBackpackUnlock.action(fConfig, f);
							if(player!=null)
							player.sendMessage(ChatColor.GREEN + victim.getDisplayName() + ChatColor.GREEN + "'s backpack is unlocked!");
							else Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + victim.getDisplayName() + ChatColor.GREEN + "'s backpack is unlocked!");
						} else {
							if(player!=null)
							player.sendMessage(ChatColor.RED + "No players with name '" + args[1] + "' is online!");
							else
								Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "No players with name '" + args[1] + "' is online!");									
						}
						} else player.sendMessage(ChatColor.RED + "You do not have permission to do that!");
					} else 
						if(player!=null)
						player.sendMessage(ChatColor.RED + "Syntax error: /backpack unlock <playername>");
						else Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Syntax error: /backpack unlock <playername>");
				} else if (args[0].equalsIgnoreCase("see")&&player!=null) {
					if (args.length == 2) {
						if (sender instanceof ConsoleCommandSender || player.hasPermission(permissions[5])) {
						Player victim = plugin.getServer().getPlayerExact(args[1]);
						if (victim != null) {
							File f = new File(plugin.getDataFolder(), "userdata" + File.separator + (victim.getUniqueId().toString()) + ".userdata");
							FileConfiguration fConfig = YamlConfiguration
									.loadConfiguration(f);
							// action returns false only when the target's Slots value is 0, so its
							// result drives the zero-slot message.
							if(!commandBackpackSee.action(player, victim, fConfig, f)){
							player.sendMessage(ChatColor.RED + victim.getDisplayName() + ChatColor.RED + "'s backpack has zero slot!");
							}
						} else {
							player.sendMessage(ChatColor.RED + "No players with name '" + args[1] + "' is online!");
						}
						}else player.sendMessage(ChatColor.RED + "You do not have permission to do that!");
					} else
						player.sendMessage(ChatColor.RED + "Syntax error: /backpack see <playername>");
				} else if (args[0].equalsIgnoreCase("reload")&&(player!=null||sender instanceof ConsoleCommandSender)) {
					if (args.length == 1) {
						if (sender instanceof ConsoleCommandSender || player.hasPermission(permissions[6])){
					// Passes the original sender so the helper can decide whether a player also
					// gets the success message.
					commandBackpackReload.action(sender);
						}else player.sendMessage(ChatColor.RED + "You do not have permission to do that!");
				} else
					if(player!=null)
					player.sendMessage(ChatColor.RED + "Syntax error: /backpack reload");
					else Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Syntax error: /backpack reload");
			} else {
				// Reaching here with a player means the first argument matched no subcommand;
				// without a player it may also be upgrade or see typed at the console, which get a
				// separate reply.
				if(player!=null)
				player.sendMessage(ChatColor.RED + "This command does not exist. Please use /help backpack or /? backpack");
				else {
				if(args[0].equalsIgnoreCase("see")||args[0].equalsIgnoreCase("upgrade"))	
					Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "This command do not support console!");
				else
					Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "This command does not exist. Please use /help backpack or /? backpack");
				}
				
			}
		}
			}
		}.runTask(plugin);
		// Always true, so Bukkit never prints the command's usage text, even when the scheduled
		// task later reports a syntax error.
		return true;
	}
}
