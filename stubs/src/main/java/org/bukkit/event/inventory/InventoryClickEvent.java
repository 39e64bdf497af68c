/* Stand-in for the server API's InventoryClickEvent: once handled, a cancelled click moves nothing. */
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike the server API's class, this stub keeps no clicker, slot or cursor item.
 */
public class InventoryClickEvent {
    private final InventoryView view;
    private final ClickType click;
    private final ItemStack currentItem;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, ClickType click, ItemStack currentItem) {
        this.view = view;
        this.click = click;
        this.currentItem = currentItem;
    }

    public InventoryView getView() {
        return view;
    }

    public ClickType getClick() {
        return click;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
