/* Stand-in for the server API's InventoryOpenEvent: once handled, a cancelled open does not happen. */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class InventoryOpenEvent extends InventoryEvent {
    private boolean cancelled;

    public InventoryOpenEvent(Player player, Inventory inventory) {
        super(player, inventory);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
