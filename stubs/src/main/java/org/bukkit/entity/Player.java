/*
 * Stand-in for the server API's Player: a name, a UUID, a world, permissions, a level and the one
 * inventory it has open. Messages to it are printed by the server as [<name>] <text>.
 */
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.Permission;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions = new HashSet<>();
    private World world;
    private boolean op;
    private int level;
    private Inventory open;

    public Player(Server server, String name, UUID uniqueId) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    /** An op has every permission. */
    public boolean hasPermission(Permission permission) {
        return op || permissions.contains(permission.getName());
    }

    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    /** Null when nothing is open. */
    public InventoryView getOpenInventory() {
        return open == null ? null : new InventoryView(open);
    }

    /** Closes what is open first; the inventory opens unless a handler cancels the open event. */
    public void openInventory(Inventory inventory) {
        closeInventory();
        InventoryOpenEvent event = new InventoryOpenEvent(this, inventory);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            open = inventory;
        }
    }

    public void closeInventory() {
        if (open != null) {
            Inventory closed = open;
            open = null;
            server.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
        }
    }
}
