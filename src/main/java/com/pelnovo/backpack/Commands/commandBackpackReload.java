/*
 * Reloads the plugin configuration and rebuilds shared state from it: the Vault economy hook, the
 * worlds list and the blacklist, then reports success to the sender if it is a player and always
 * to the console.
 */
package com.pelnovo.backpack.Commands;

import static com.pelnovo.backpack.Variables.GlobalVars.*;

import java.util.LinkedList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class commandBackpackReload {
	public static void action(CommandSender sender) {
		plugin.reloadConfig();
		// saveDefaultConfig writes the bundled default config only when no config file exists yet,
		// so an existing one is kept.
		plugin.saveDefaultConfig();
		if (plugin.getConfig().getBoolean("use-money")) {
			if (!useMoney) {
				if (!plugin.setupEconomy()) {
					Bukkit.getConsoleSender().sendRawMessage(
							"[Backpack] Hooked economy with Vault unsuccessfully because no Vault dependency found");
					// A failed hook returns here, so the worlds list, blacklist and success
					// messages are left as they were.
					return;
				}
				Bukkit.getConsoleSender().sendRawMessage(
						"[Backpack] Hooked economy with Vault successfully!");
				useMoney = true;
			}

		} else if (useMoney) {
			Bukkit.getConsoleSender().sendRawMessage(
					"[Backpack] Unhooked economy with Vault successfully!");
			econ = null;
			useMoney = false;
		}
		worlds = new LinkedList<String>();
		for (int i = 0; i < plugin.getConfig().getList("world-enable").size(); i++) {
			worlds.add(i,
					(String) plugin.getConfig().getList("world-enable").get(i));
		}
		blacklist = new LinkedList<String>();
		for (int i = 0; i < plugin.getConfig().getList("blacklist").size(); i++) {
			String s = (String) plugin.getConfig().getList("blacklist").get(i);
			// Reading stops at the first "none" entry, stored in lowercase; for example [stone,
			// None, dirt] becomes [stone, none].
			if (s.equalsIgnoreCase("none")) {
				blacklist.add("none");
				break;
			} else
				blacklist.add(i, s);
		}
		if (sender instanceof Player)
			sender.sendMessage(ChatColor.GREEN
					+ "Reload Backpack plugin successfully!");
		Bukkit.getConsoleSender().sendMessage(
				ChatColor.GREEN + "Reload Backpack plugin successfully!");
	}
}
