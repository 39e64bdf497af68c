package com.pelnovo.backpack.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Stores a backpack as one Base64 string: the inventory's size, then the item of each slot (null
 * for an empty one), written through BukkitObjectOutputStream.
 */
public class InventoryToBase64 {
	public static String toBase64(Inventory inventory) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
			out.writeInt(inventory.getSize());
			for (ItemStack item : inventory.getContents()) {
				out.writeObject(item);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Unable to save the inventory", e);
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}
	
	/**
	 * Reads what toBase64 wrote into a new inventory of the same size.
	 */
	public static Inventory fromBase64(String data) throws IOException {
		try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
			Inventory inventory = Bukkit.createInventory(null, in.readInt());
			ItemStack[] items = new ItemStack[inventory.getSize()];
			for (int i = 0; i < items.length; i++) {
				items[i] = (ItemStack) in.readObject();
			}
			inventory.setContents(items);
			return inventory;
		} catch (ClassNotFoundException e) {
			throw new IOException("Unable to read the inventory", e);
		}
	}
}
