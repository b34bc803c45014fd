/*
 * Opens a crate when a player right-clicks with a crate item in the main hand. onInteract finds
 * the held item's crate id through CrateManager's tag lookup. It then checks that no opening is in
 * progress and that the crate has rewards, takes one item from the stack, rolls the reward up
 * front, and passes that result to AnimationManager, which plays the spin and gives the reward
 * later.
 */
package org.ixmemex.syntexItemCrateSystem.listener;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.ixmemex.syntexItemCrateSystem.manager.AnimationManager;
import org.ixmemex.syntexItemCrateSystem.manager.CrateManager;
import org.ixmemex.syntexItemCrateSystem.model.CrateItem;
import org.ixmemex.syntexItemCrateSystem.model.CrateReward;
import org.ixmemex.syntexItemCrateSystem.syntexItemCrateSystem;
import org.ixmemex.syntexItemCrateSystem.utils.ChatUtils;

public class CrateClickListener implements Listener {

    private final syntexItemCrateSystem plugin;
    private final CrateManager crateManager;
    private final AnimationManager animationManager;
    private final String prefix;
    private final String primary;

    public CrateClickListener(syntexItemCrateSystem plugin, CrateManager crateManager, AnimationManager animationManager) {
        this.plugin           = plugin;
        this.crateManager     = crateManager;
        this.animationManager = animationManager;
        this.prefix           = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary          = plugin.getConfig().getString("primary-color");
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent event) {
        // Only main hand, right click
        if (event.getHand() != EquipmentSlot.HAND) return;
        // Matching on the action name lets both RIGHT_CLICK_AIR and RIGHT_CLICK_BLOCK through,
        // while left clicks and PHYSICAL return early.
        if (!event.getAction().name().contains("RIGHT")) return;

        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();

        String crateId = crateManager.getCrateIdFromItem(hand);
        // Items without the crate tag return before the event is cancelled, so normal interactions
        // are left alone.
        if (crateId == null) return;

        // The event is cancelled before the remaining checks, so a tagged item is never placed or
        // used, even when it cannot be opened.
        event.setCancelled(true);

        CrateItem crate = crateManager.getCrate(crateId);
        // A tag whose crate has been deleted is ignored silently, and the item stays in the hand.
        if (crate == null) return;

        // isAnimating stays true through both the spin and the pause after it, so a second crate
        // cannot be opened until the reward has been given.
        if (animationManager.isAnimating(player)) {
            player.sendMessage(prefix + ChatUtils.color("&cYou are already opening a crate!"));
            return;
        }

        // This check runs before the item is taken, so the player keeps the crate.
        if (crate.getRewards().isEmpty()) {
            player.sendMessage(prefix + ChatUtils.color("&cThis crate has no rewards configured!"));
            return;
        }

        // Consume one
        if (hand.getAmount() > 1) {
            // A stack of 5 becomes 4. A single item is replaced with AIR instead.
            hand.setAmount(hand.getAmount() - 1);
        } else {
            player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        }

        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1.0f, 1.2f);

        // The reward is fixed here, before the animation starts. The spinning row only shows
        // random items from the pool.
        CrateReward reward = crate.rollReward();
        animationManager.startAnimation(player, crate, reward);
    }
}
