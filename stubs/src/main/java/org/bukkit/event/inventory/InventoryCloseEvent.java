/* Stand-in for the server API's InventoryCloseEvent. */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Unlike the server API, it is built from no InventoryView.
 */
public class InventoryCloseEvent extends InventoryEvent {
    public InventoryCloseEvent(Player player, Inventory inventory) {
        super(player, inventory);
    }
}
