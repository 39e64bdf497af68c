/* Stand-in for the server API's Inventory: a titled row of slots, each empty (null) or holding an item. */
package org.bukkit.inventory;

public class Inventory {
    private final String title;
    private final ItemStack[] items;

    public Inventory(int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    /** A copy: changing it changes nothing until it is handed to setContents. */
    public ItemStack[] getContents() {
        return items.clone();
    }

    /** Fills the slots from the first; slots past the array's end are emptied. */
    public void setContents(ItemStack[] contents) {
        for (int i = 0; i < items.length; i++) {
            items[i] = i < contents.length ? contents[i] : null;
        }
    }
}
