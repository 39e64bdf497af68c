/* Stand-in for the server API's Bukkit: static access to the running stand-in server. */
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.console;
    }

    /** The owner is not kept. */
    public static Inventory createInventory(Object owner, int size, String title) {
        return new Inventory(size, title);
    }

    public static Inventory createInventory(Object owner, int size) {
        return createInventory(owner, size, "Chest");
    }
}
