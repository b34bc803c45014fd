/*
 * Keeps a player inside the crate spin GUI until the opening ends. While AnimationManager reports
 * an animation, every inventory click is cancelled, and closing the GUI reopens the stored
 * inventory one tick later. On quit, finishNow hands over the rolled reward at once.
 */
package org.ixmemex.syntexItemCrateSystem.listener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.ixmemex.syntexItemCrateSystem.manager.CrateManager;
import org.ixmemex.syntexItemCrateSystem.syntexItemCrateSystem;
import org.ixmemex.syntexItemCrateSystem.utils.ChatUtils;

public class CrateInventoryListener implements Listener {

    private final syntexItemCrateSystem plugin;
    private final CrateManager crateManager;
    private final String prefix;

    public CrateInventoryListener(syntexItemCrateSystem plugin, CrateManager crateManager) {
        this.plugin       = plugin;
        this.crateManager = crateManager;
        this.prefix       = ChatUtils.color(plugin.getConfig().getString("prefix"));
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // If player is animating, block all interaction
        if (plugin.getAnimationManager().isAnimating(player)) {
            // Clicks in any inventory are blocked, not only in the crate GUI.
            event.setCancelled(true);
            return;
        }

    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;

        // If animating and they somehow close the GUI, reopen it
        if (plugin.getAnimationManager().isAnimating(player)) {
            // AnimationManager removes the player from its running tasks before it closes the
            // inventory itself, so its own closes do not trigger a reopen. getOpenGui can return
            // null, and then nothing is reopened.
            Inventory gui = plugin.getAnimationManager().getOpenGui(player);
            if (gui != null) {
                // The reopen is pushed to the next tick instead of happening inside the close
                // event.
                plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                    player.openInventory(gui);
                }, 1L);
            }
            return;
        }
    }

    /**
     * finishNow returns at once when no task is running, so ordinary quits do nothing here.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Leaving mid-animation still gets the reward of the crate already used
        plugin.getAnimationManager().finishNow(event.getPlayer());
    }
}
