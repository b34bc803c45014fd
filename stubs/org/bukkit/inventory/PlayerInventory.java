// Stand-in for Bukkit's PlayerInventory, not the real API: 36 slots, the main hand is slot 0.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

    public PlayerInventory(String owner) {
        super(36, owner + "'s inventory");
    }

    public ItemStack getItemInMainHand() {
        ItemStack hand = getItem(0);
        return hand == null ? new ItemStack(Material.AIR) : hand;
    }

    public void setItemInMainHand(ItemStack item) { setItem(0, item); }

    // Puts each item in the first empty slot; returns, by argument index, those that did not fit
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // Bukkit fills matching stacks first; this never merges stacks.
            int slot = firstEmpty();
            if (slot < 0) leftover.put(i, items[i]);
            else setItem(slot, items[i]);
        }
        return leftover;
    }
}
