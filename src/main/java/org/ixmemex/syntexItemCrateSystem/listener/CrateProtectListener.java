/*
 * Stops players from dropping crate items. Any dropped stack that carries the crate id tag has its
 * drop cancelled, so it stays in the inventory.
 */
package org.ixmemex.syntexItemCrateSystem.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.ixmemex.syntexItemCrateSystem.manager.CrateManager;

public class CrateProtectListener implements Listener {

    private final CrateManager crateManager;

    public CrateProtectListener(CrateManager crateManager) {
        this.crateManager = crateManager;
    }

    /**
     * With ignoreCancelled set, drops that another handler has already cancelled are skipped.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDrop(PlayerDropItemEvent event) {
        if (crateManager.getCrateIdFromItem(event.getItemDrop().getItemStack()) != null) {
            event.setCancelled(true);
        }
    }
}
