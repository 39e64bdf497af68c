/* Stand-in for the server API's ItemStack: an item of a type id and a data (durability) value. */
package org.bukkit.inventory;

import java.io.Serializable;

public class ItemStack implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int typeId;
    private final short durability;

    public ItemStack(int typeId, short durability) {
        this.typeId = typeId;
        this.durability = durability;
    }

    public int getTypeId() {
        return typeId;
    }

    public short getDurability() {
        return durability;
    }

    /** id, or id:data when the data is not 0. */
    @Override
    public String toString() {
        return durability == 0 ? String.valueOf(typeId) : typeId + ":" + durability;
    }
}
