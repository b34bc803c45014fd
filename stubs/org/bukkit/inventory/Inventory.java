// Stand-in for Bukkit's Inventory, not the real API: a titled row of slots.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {

    private final String title;
    private final ItemStack[] items;

    public Inventory(int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    public String getTitle() { return title; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    // Index of the first slot holding nothing or AIR, -1 when full
    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null || items[i].getType() == Material.AIR) return i;
        }
        return -1;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(title);
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].getType() != Material.AIR) out.append("\n  ").append(i).append(": ").append(items[i]);
        }
        return out.toString();
    }
}
