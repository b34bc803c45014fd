/*
 * Puts a coloured display name or coloured lore on an item and returns that same item, so calls
 * can be chained.
 */
package org.ixmemex.syntexItemCrateSystem.utils;

import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtils {

    public static ItemStack setName(ItemStack item, String name) {
        // Bukkit's getItemMeta hands out a copy, so the change only sticks once setItemMeta writes
        // it back.
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatUtils.color(name));
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack applyLore(ItemStack item, List<String> lore) {
        ItemMeta meta = item.getItemMeta();
        // Each lore line is coloured on its own, in the list's order.
        meta.setLore(lore.stream().map(ChatUtils::color).toList());
        item.setItemMeta(meta);
        return item;
    }
}
