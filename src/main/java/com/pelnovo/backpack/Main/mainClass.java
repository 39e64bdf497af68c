/*
 * Plugin entry point and event listener. onEnable fills GlobalVars with the plugin, the backpack
 * cache, the permissions, the economy hook, the enabled worlds and the item blacklist. Each
 * player's backpack lives as a Base64 string in GlobalVars.playerBpData from join, or plugin
 * enable, until quit or disable, when functionSaveFile writes it out. Open and close events move
 * that string between the cache and the shown inventory. A viewing session for another player's
 * backpack is tracked through GlobalVars.commander and GlobalVars.victim plus the Backpack.Seeing
 * flag in the victim's file, which the first open sets and the close clears.
 */
package com.pelnovo.backpack.Main;

import com.pelnovo.backpack.Commands.commandBackpack;
import com.pelnovo.backpack.Commands.commandBackpackClear;
import com.pelnovo.backpack.Functions.functionLoadFile;
import com.pelnovo.backpack.Functions.functionSaveFile;
import com.pelnovo.backpack.Utils.InventoryToBase64;
import com.pelnovo.backpack.Variables.GlobalVars;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class mainClass extends JavaPlugin implements Listener
{
	/**
	 * Shared by the join and death tasks; both are scheduled with runTask, so they run one at a
	 * time on the main thread.
	 */
	private FileConfiguration bpData;
	
    /**
     * True only when Vault is loaded and a provider is registered for Economy; that provider is
     * stored in GlobalVars.econ.
     */
    public boolean setupEconomy()
    {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        GlobalVars.econ = rsp.getProvider();
        return GlobalVars.econ != null;
    }
    
    @Override
	public void onEnable() {
    	// preparing configuration file
    	// update file
    	this.getConfig().options().copyDefaults(true);
    	// saveDefaultConfig writes config.yml only when no file exists yet.
    	this.saveDefaultConfig();
    	
    	// begin load data
    	Bukkit.getConsoleSender().sendRawMessage("[Backpack] Loading backpack' players data...");
    	// api
    	GlobalVars.plugin = this;
    	// Registers this object, so the @EventHandler methods below receive events.
    	GlobalVars.plugin.getServer().getPluginManager().registerEvents(this, GlobalVars.plugin);
    	// The cache has to exist before functionLoadFile puts entries into it just below.
    	GlobalVars.playerBpData = new HashMap<UUID, String>();
    	
    	// Online players are loaded here as well, because join events do not fire for players
    	// already on the server when the plugin enables.
    	Collection<? extends Player> players = GlobalVars.plugin.getServer().getOnlinePlayers();
    	if (!players.isEmpty()) {
    		for (Player player : players) {
    			functionLoadFile.action(player);
    		}
    	}
    	
    	String[] stringPermissions = new String[]{
                "backpack.open", "backpack.upgrade", "backpack.clear",
                "backpack.lock", "backpack.unlock", "backpack.see", "backpack.reload"};
    	
    	// Permission objects are built in the same order as the names, index for index.
    	GlobalVars.permissions = new Permission[stringPermissions.length];
    	for (int i = 0; i < GlobalVars.permissions.length; i++) {
    		GlobalVars.permissions[i] = new Permission(stringPermissions[i]);
    	}
    	
    	// let others know
    	if (this.getConfig().getBoolean("use-money")) {
    		// When use-money is false, GlobalVars.useMoney is not assigned here.
    		if (!setupEconomy())
    	    {
    	        Bukkit.getConsoleSender().sendRawMessage("[Backpack] Hooked economy with Vault unsuccessfully because no Vault dependency found");
    	        GlobalVars.useMoney = false;
    	    }
    	    else {
    	        Bukkit.getConsoleSender().sendRawMessage("[Backpack] Hooked economy with Vault successfully!");
    	        GlobalVars.useMoney = true;
    	    }
    	}
    	
    	//load config values
    	GlobalVars.worlds = new LinkedList<String>();
    	for (int i = 0; i < this.getConfig().getList("world-enable").size(); i++) {
    		GlobalVars.worlds.add(i, (String) this.getConfig().getList("world-enable").get(i));
    	}
    	// An empty world list becomes the single entry none.
    	if (GlobalVars.worlds.isEmpty()) {
    		GlobalVars.worlds.add("none");
    	}
    	
    	GlobalVars.blacklist = new LinkedList<String>();
    	// Entries take the form id or id:data, as preventPutItem builds them; a none entry stops
    	// the reading, so ["none", "46"] becomes ["none"], while ["46", "none"] keeps both, and
    	// either way onInventoryClick then skips every check.
    	for (int i = 0; i < this.getConfig().getList("blacklist").size(); i++) {
    		String s = (String) this.getConfig().getList("blacklist").get(i);
    		if (s.equalsIgnoreCase("none")) {
    			GlobalVars.blacklist.add("none");
    			break;
    		}
    		// Index i always equals the list's current size here, so this appends.
    		GlobalVars.blacklist.add(i, s);
    	}
    	if (GlobalVars.blacklist.isEmpty()) {
    		GlobalVars.blacklist.add("none");
    	}
    	
        // this is where we'll register the command
        this.getServer().getPluginCommand("backpack").setExecutor(new commandBackpack());
	}
	
	@Override
	public void onDisable() {
		// save backpack data to each corresponded file
		// everything playerBpData has contains data of backpack, all we need to do is save
		Bukkit.getConsoleSender().sendRawMessage("[Backpack] Saving backpack' players data...");
		
		// Saving goes through functionSaveFile, which also evicts each player from the cache.
		Collection<? extends Player> players = this.getServer().getOnlinePlayers();
		if (!players.isEmpty()) {
			for (Player player : players) {
				functionSaveFile.action(player);
			}
		}
		
		new GlobalVars();
	}
	
	@EventHandler
	public void onPlayerJoin(final PlayerJoinEvent e) {
	    // runTask defers the work to a later tick on the main thread.
	    new BukkitRunnable() {
	        public void run() {
	        	// if userdata folder did not exist, create
	    		// if that player did not have userdata, create it
	    	    try 
	    	    {
	    		   	File file = new File(GlobalVars.plugin.getDataFolder(), "userdata" + File.separator);
	    		   	if (!file.mkdirs()) 
	    		   	{
	    		   		file.mkdirs();
	    		   	}
	    		   	
	    		   	file = new File(GlobalVars.plugin.getDataFolder(), "userdata" + File.separator  
	    				   	   + e.getPlayer().getUniqueId().toString() + ".userdata");
	    		  	// Only a new file gets defaults; an existing file keeps its stored values.
	    		  	if (!file.exists())
	    		    {
	    		        file.createNewFile();
	    		        bpData = YamlConfiguration.loadConfiguration(file);
	    		        bpData.load(file);
	    		        bpData.set("//WARNING", "DO NOT MODIFY INVENTORY DATA!!");
	    		        int slots = GlobalVars.plugin.getConfig().getInt("default");
	    		        // Only multiples of nine from 0 to 54 are valid; for example, default 20
	    		        // rewrites the config's default to 0 and gives this player 0 slots.
	    		        if (slots != 0 && slots != 9 && slots != 18 &&
	    		        	slots != 27 && slots != 36 && slots != 45 &&
	    		        	slots != 54) 
	    		        {
	    		        	// default value must not be error!!!
	    		        	GlobalVars.plugin.getConfig().set("default", 0);
	    		        	GlobalVars.plugin.saveConfig();
	    		        	
	    		        	bpData.set("Backpack.Slots", 0);
	    		        }
	    		        else {
	    		        	bpData.set("Backpack.Slots", GlobalVars.plugin.getConfig().getInt("default"));
	    		        }
	    		        bpData.set("Backpack.Locked", false);
	    		        bpData.set("Backpack.Seeing", false);
	    		        // that default value is a static String, as no user will see that
	    		        bpData.set("Backpack.Inventory", "null");
	    		        bpData.save(file);
	    		    }
	    			
	    		    // Runs for new and existing files alike, so the cache holds every player after
	    		    // joining.
	    		    functionLoadFile.action(e.getPlayer());
	    	    } 
	    	    catch (IOException | InvalidConfigurationException ex) 
	    	    {
	    	    	ex.printStackTrace();
	    	    }
	        }
	    }.runTask(GlobalVars.plugin);
	}
	
	@EventHandler
	public void onPlayerQuit(final PlayerQuitEvent e) {
		new BukkitRunnable() {
	        public void run() {
	        	// Saves the backpack to file and removes the player's cache entry.
	        	functionSaveFile.action(e.getPlayer());
	        }
	    }.runTask(GlobalVars.plugin);
	}
	
	@EventHandler
	public void onPlayerDeath(final PlayerDeathEvent e) {
		new BukkitRunnable() {
	        public void run() {
	    		File file = new File(GlobalVars.plugin.getDataFolder(), "userdata" + File.separator  
	    				+ e.getEntity().getUniqueId().toString() + ".userdata");
	    		bpData = YamlConfiguration.loadConfiguration(file);
	    		try {
	    			// A load error is printed, and the clear below still runs on whatever
	    			// loadConfiguration read.
	    			bpData.load(file);
	    		} catch (IOException | InvalidConfigurationException e1) {
	    			e1.printStackTrace();
	    		}

	    		if (GlobalVars.plugin.getConfig().getBoolean("clear-when-die")) {
	    			commandBackpackClear.action(e.getEntity(), file, bpData);
	    		}
	        }
	    }.runTask(GlobalVars.plugin);
	}
	
	/**
	 * Builds the blacklist key from the type id and durability, for example "35:14" for id 35 with
	 * durability 14, and "35" when durability is 0 or negative.
	 */
	private boolean preventPutItem(ItemStack item) {
		String key;
		final int id = item.getTypeId();
		final short data = item.getDurability();
		if (data > 0) {
			key = id + ":" + data;
		}
		else {
			key = String.valueOf(id);
		}
		
		if (GlobalVars.blacklist.contains(key)) {
			return true;
		}
		return false;
	}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		// A none entry turns off all blacklist checks.
		if (GlobalVars.blacklist.contains("none")) {
			return;
		}
		// Shift and plain clicks run the same test on the item in the clicked slot.
		if (e.getClick().isShiftClick()) {
			// Matches any top inventory whose name contains "Backpack", so other players'
			// backpacks are covered too.
			if (e.getView().getTopInventory().getName().contains("Backpack")) {
				final ItemStack item = e.getCurrentItem();
				if (item == null) {
					return;
				}

				if (this.preventPutItem(item)) {
					e.setCancelled(true);
				}
			}
		}
		else {
			if (e.getView().getTopInventory().getName().contains("Backpack")) {
				final ItemStack item = e.getCurrentItem();
				if (item == null) {
					return;
				}
				
				if (this.preventPutItem(item)) {
					e.setCancelled(true);
				}
			}
		}
	}
	
	// Run while the event is handled, so that setCancelled refuses the open. The close handler
	// runs the same way, so a closed backpack is cached before a following open reads it.
	@EventHandler
	public void onBackpackOpen(final InventoryOpenEvent e) {
		new BukkitRunnable() {
	        public void run() {
	        	try {
	        		// The player's own backpack is recognized only by this exact bold title. Any
	        		// other open views GlobalVars.victim's backpack only under the title /backpack see gives.
	        		if (e.getInventory().getTitle().equals(ChatColor.BOLD + e.getPlayer().getName() + "'s Backpack"))
	        		{
	        			// Looks up the player's cached string; when it is "null", the shown
	        			// inventory stays empty.
	        			for (Map.Entry<UUID, String> entry : GlobalVars.playerBpData.entrySet()) {
	    					if (entry.getKey().equals(e.getPlayer().getUniqueId())) {
	    						if (!entry.getValue().equals("null")) {
	    							e.getInventory().setContents(InventoryToBase64.fromBase64(entry.getValue()).getContents());
	    						}
	    					}
	    				}
	        		}
	        		else 
	        		{
	        			if (GlobalVars.commander != null && GlobalVars.victim != null
	        						&& e.getInventory().getTitle().equals(GlobalVars.victim.getName() + "'s Backpack")) {
	        				File f = new File(GlobalVars.plugin.getDataFolder(), "userdata" + File.separator  
	        						+ GlobalVars.victim.getUniqueId().toString() + ".userdata");
	        				FileConfiguration fConfig = YamlConfiguration.loadConfiguration(f);
	        				fConfig.load(f);
	        				// Seeing works as a lock: the first viewer sets it, and any open while
	        				// it is set is cancelled.
	        				boolean seeing = fConfig.getBoolean("Backpack.Seeing");
	        				if (!seeing) {
	        					for (Map.Entry<UUID, String> entry : GlobalVars.playerBpData.entrySet()) {
			    					if (entry.getKey().equals(GlobalVars.victim.getUniqueId())) {
			    						if (!entry.getValue().equals("null")) {
			    							e.getInventory().setContents(InventoryToBase64.fromBase64(entry.getValue()).getContents());
			    						}
			    					}
	        					}
	    					 	// seeing is false here, so this stores true.
	    					 	fConfig.set("Backpack.Seeing", !seeing);
	    					 	fConfig.save(f);
	        				}
	        				else {
	        					e.getPlayer().sendMessage(ChatColor.RED + GlobalVars.victim.getDisplayName() + ChatColor.RED + "'s backpack is being seen by another player!");
	        					e.setCancelled(true);
	        				}
	        			}	    			
	    			}
	    		} catch (IOException | InvalidConfigurationException e1) {
	    			e1.printStackTrace();
	    		}
	    	}
	    }.run();
	}
	
	/**
	 * Copies the shown contents back into the cache on close; the disk write happens later, when
	 * functionSaveFile runs.
	 */
	@EventHandler
	public void onBackpackClose(final InventoryCloseEvent e) {
		new BukkitRunnable() {
	        public void run() {
	        	try {
	        		if (e.getInventory().getTitle().equals(ChatColor.BOLD + e.getPlayer().getName() + "'s Backpack"))
	        		{
	        			// The whole inventory is serialized, replacing the player's cached string.
	        			GlobalVars.playerBpData.put(e.getPlayer().getUniqueId(), InventoryToBase64.toBase64(e.getInventory()));
	        		}
	        		else 
	        		{
	        			if (GlobalVars.commander != null && GlobalVars.victim != null
	        						&& e.getInventory().getTitle().equals(GlobalVars.victim.getName() + "'s Backpack")) {
	        				File f = new File(GlobalVars.plugin.getDataFolder(), "userdata" + File.separator  
	        						+ GlobalVars.victim.getUniqueId().toString() + ".userdata");
	        				FileConfiguration fConfig = YamlConfiguration.loadConfiguration(f);
	        				fConfig.load(f);
	        				boolean seeing = fConfig.getBoolean("Backpack.Seeing");
	        				// Only when a session is marked: the victim's contents are cached, the
	        				// session globals are cleared, and Seeing goes back to false.
	        				if (seeing) {
	        					GlobalVars.playerBpData.put(GlobalVars.victim.getUniqueId(), InventoryToBase64.toBase64(e.getInventory()));
			    			 	GlobalVars.commander = null;
			    			  	GlobalVars.victim = null;
	        					
	    					 	fConfig.set("Backpack.Seeing", !seeing);
	    					 	fConfig.save(f);
	        				}
	        			}
	    			}
	    		} catch (IOException | InvalidConfigurationException e1) {
	    			e1.printStackTrace();
	    		}
	    	}
	    }.run();
	}
}
