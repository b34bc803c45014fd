// Stand-in for Bukkit's World, not the real API: a dropped item is only printed.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {

    /**
     * Returns nothing, while Bukkit's dropItemNaturally returns the spawned Item entity.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        Server.print("[world] dropped " + item.getType() + " x" + item.getAmount());
    }
}
