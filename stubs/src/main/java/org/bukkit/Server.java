/*
 * Stand-in for the server: not a game server, only what lets a plug-in run. It loads one plug-in the
 * way a real server does (plugin.yml's name, main and commands; the main class created through the
 * given class loader; the data folder plugins/<name>/; onEnable) and drives it from console lines,
 * running every scheduled task after each line. The lines are listed in the README.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike the server API, where Server is an interface that the running server implements, this is
 * a class that tests and main create with new.
 */
public class Server {
    final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final File root;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> known = new HashMap<>();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private Economy economy;
    private ClassLoader loader;
    private String name;
    private String main;
    private JavaPlugin plugin;

    /** With vault, a plug-in named Vault is present and the economy stand-in is the Economy service. */
    public Server(File root, PrintStream out, boolean vault) {
        this.root = root;
        this.out = out;
        Bukkit.server = this;
        if (vault) {
            economy = new Economy();
            pluginManager.addPlugin("Vault", () -> this);
            servicesManager.register(Economy.class, economy);
        }
    }

    /** java -jar <this jar> <plug-in jar> [--vault], in the folder that is to hold plugins/. */
    public static void main(String[] args) throws Exception {
        if (args.length == 0 || args[0].startsWith("--")) {
            System.err.println("usage: java -jar <server jar> <plug-in jar> [--vault]");
            System.exit(2);
        }
        Server server = new Server(new File("."), System.out, Arrays.asList(args).contains("--vault"));
        URL jar = new File(args[0]).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {jar}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = in.readLine();
        while (line != null && server.line(line)) {
            line = in.readLine();
        }
        server.disable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public PluginCommand getPluginCommand(String command) {
        return commands.get(command);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return online.values();
    }

    /**
     * Looks the name up case-sensitively, whereas the server API's getPlayerExact ignores case, so
     * "steve" finds no Steve here.
     */
    public Player getPlayerExact(String player) {
        return online.get(player);
    }

    /** Prints a message with its colour codes removed. */
    public void print(String message) {
        out.println(message.replaceAll("\u00a7.", ""));
        out.flush();
    }

    public void schedule(Runnable task) {
        tasks.add(task);
    }

    /** Runs the scheduled tasks, and those they schedule, until none is left. */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        }
    }

    /** Reads plugin.yml through the loader, then enables the plug-in's main class. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader pluginLoader) throws Exception {
        loader = pluginLoader;
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("The plug-in has no plugin.yml");
            }
            description = new Yaml().load(in);
        }
        name = (String) description.get("name");
        main = (String) description.get("main");
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (Object command : ((Map<Object, Object>) declared).keySet()) {
                commands.put(command.toString(), new PluginCommand());
            }
        }
        enable();
        tick();
    }

    private void enable() throws ReflectiveOperationException {
        plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(root, "plugins" + File.separator + name));
        pluginManager.addPlugin(name, plugin);
        plugin.onEnable();
    }

    /** Calls onDisable, then drops the plug-in's listeners. */
    public void disable() {
        if (plugin != null) {
            plugin.onDisable();
            pluginManager.disablePlugin(plugin);
            plugin = null;
        }
    }

    /** Runs one console line, then a tick. At stop, disables the plug-in and returns false. */
    public boolean line(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("stop")) {
                disable();
                return false;
            }
            run(line.trim(), words);
        } catch (Exception e) {
            print("Error: " + e.getMessage());
        }
        tick();
        return true;
    }

    private void run(String line, String[] words) throws Exception {
        switch (words[0]) {
            case "":
                return;
            case "join":
                Player joining = known.computeIfAbsent(words[1], player -> new Player(this, player,
                        UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8))));
                joining.setWorld(new World(words.length > 2 ? words[2] : "world"));
                online.put(words[1], joining);
                print(words[1] + " joined the game in " + joining.getWorld().getName());
                pluginManager.callEvent(new PlayerJoinEvent(joining));
                return;
            case "quit":
                Player quitting = player(words[1]);
                quitting.closeInventory();
                pluginManager.callEvent(new PlayerQuitEvent(quitting));
                online.remove(words[1]);
                print(words[1] + " left the game");
                return;
            case "die":
                print(words[1] + " died");
                pluginManager.callEvent(new PlayerDeathEvent(player(words[1])));
                return;
            case "op":
                player(words[1]).setOp(true);
                return;
            case "perm":
                player(words[1]).addPermission(words[2]);
                return;
            case "level":
                player(words[1]).setLevel(Integer.parseInt(words[2]));
                return;
            case "money":
                if (economy == null) {
                    throw new IllegalStateException("There is no economy: start with --vault");
                }
                economy.setBalance(player(words[1]), Double.parseDouble(words[2]));
                return;
            case "put":
                put(player(words[1]), words[2], words.length > 3 && words[3].equals("shift"));
                return;
            case "close":
                player(words[1]).closeInventory();
                return;
            case "show":
                show(player(words[1]));
                return;
            case "reload":
                disable();
                enable();
                return;
            default:
                if (words[0].endsWith(":") && words.length > 1 && words[1].startsWith("/")) {
                    dispatch(player(words[0].substring(0, words[0].length() - 1)),
                            line.substring(line.indexOf('/') + 1));
                } else {
                    dispatch(console, line);
                }
        }
    }

    private Player player(String player) {
        Player found = online.get(player);
        if (found == null) {
            throw new IllegalArgumentException(player + " is not online");
        }
        return found;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** A click that moves the item into the open inventory's first empty slot, unless cancelled. */
    private void put(Player player, String item, boolean shift) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            throw new IllegalStateException(player.getName() + " has no inventory open");
        }
        String[] idData = item.split(":");
        ItemStack stack = new ItemStack(Integer.parseInt(idData[0]), idData.length > 1 ? Short.parseShort(idData[1]) : 0);
        InventoryClickEvent click = new InventoryClickEvent(view, shift ? ClickType.SHIFT_LEFT : ClickType.LEFT, stack);
        pluginManager.callEvent(click);
        Inventory top = view.getTopInventory();
        ItemStack[] contents = top.getContents();
        int slot = Arrays.asList(contents).indexOf(null);
        if (click.isCancelled()) {
            print("The click was cancelled: " + stack + " stays with " + player.getName());
        } else if (slot < 0) {
            print(top.getTitle() + " is full: " + stack + " stays with " + player.getName());
        } else {
            contents[slot] = stack;
            top.setContents(contents);
            print(stack + " went into slot " + slot + " of " + top.getTitle());
        }
    }

    private void show(Player player) {
        InventoryView view = player.getOpenInventory();
        StringBuilder shown = new StringBuilder(player.getName() + ": ");
        if (view == null) {
            shown.append("no inventory open");
        } else {
            shown.append(view.getTopInventory().getTitle()).append(" [");
            ItemStack[] contents = view.getTopInventory().getContents();
            for (int i = 0; i < contents.length; i++) {
                if (contents[i] != null) {
                    shown.append(' ').append(i).append('=').append(contents[i]);
                }
            }
            shown.append(" ]");
        }
        shown.append(", level ").append(player.getLevel());
        if (economy != null) {
            shown.append(", balance ").append(economy.getBalance(player));
        }
        print(shown.toString());
    }
}
