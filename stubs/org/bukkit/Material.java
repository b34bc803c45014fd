// Stand-in for Bukkit's Material, not the real API: a handful of everyday items.
package org.bukkit;

public enum Material {
    AIR, GRAY_STAINED_GLASS_PANE, CHEST, ENDER_CHEST, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, STONE
}
