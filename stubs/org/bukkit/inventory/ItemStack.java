// Stand-in for Bukkit's ItemStack, not the real API: a type, an amount and a meta, kept in YAML as a plain map.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type   = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public boolean hasItemMeta() { return meta != null; }

    // A copy of the meta, null for AIR
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta == null ? new ItemMeta() : meta.clone();
    }

    /**
     * A null meta throws NullPointerException in this stub, while Bukkit takes null to clear the
     * meta.
     */
    public void setItemMeta(ItemMeta meta) { this.meta = meta.clone(); }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        if (meta != null) {
            map.put("name", meta.getDisplayName());
            map.put("lore", meta.getLore());
            map.put("persistent-data", new LinkedHashMap<>(meta.getPersistentDataContainer().getValues()));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<?, ?> map) {
        // A map without "amount" fails here on unboxing, while Bukkit defaults the amount to one.
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
        if (map.containsKey("persistent-data")) {
            item.meta = new ItemMeta();
            item.meta.setDisplayName((String) map.get("name"));
            item.meta.setLore((List<String>) map.get("lore"));
            item.meta.getPersistentDataContainer().getValues().putAll((Map<String, Object>) map.get("persistent-data"));
        }
        return item;
    }

    @Override
    public String toString() {
        return type + " x" + amount + (meta == null ? ""
                : " name=" + meta.getDisplayName() + " lore=" + meta.getLore() + " data=" + meta.getPersistentDataContainer().getValues());
    }
}
