package org.ixmemex.syntexItemCrateSystem.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.ixmemex.syntexItemCrateSystem.model.CrateItem;
import org.ixmemex.syntexItemCrateSystem.model.CrateReward;
import org.ixmemex.syntexItemCrateSystem.syntexItemCrateSystem;
import org.ixmemex.syntexItemCrateSystem.utils.ChatUtils;

/**
 * Runs the rolling crate GUI for each player and hands out the reward rolled beforehand.
 * runningTasks holds the roll task and then the delayed give task. A player counts as animating
 * while either one is stored.
 */
public class AnimationManager {

    private final syntexItemCrateSystem plugin;

    // Per-player running animation tasks
    private final Map<UUID, BukkitTask> runningTasks = new HashMap<>();
    // Per-player GUI inventories
    private final Map<UUID, Inventory> openGuis = new HashMap<>();
    // Per-player rewards rolled but not yet given
    private final Map<UUID, CrateReward> pendingRewards = new HashMap<>();

    // Slots in the inventory that act as the rolling row
    // 27-slot GUI — top row and bottom row are decorative borders
    // Middle row: slots 9-17, center slot = slot 13
    private static final int[] SPIN_SLOTS = {9, 10, 11, 12, 13, 14, 15, 16, 17};
    private static final int CENTER = 13;
    private static final int ARROW_TOP = 4;  // slot 4 = top border arrow
    private static final int ARROW_BOT = 22; // slot 22 = bottom border arrow

    public AnimationManager(syntexItemCrateSystem plugin) {
        this.plugin = plugin;
    }

    public boolean isAnimating(Player player) {
        return runningTasks.containsKey(player.getUniqueId());
    }

    public void cancelAll() {
        // Give what is still rolling or pending before the tasks stop
        plugin.getServer().getOnlinePlayers().forEach(this::finishNow);
        runningTasks.values().forEach(BukkitTask::cancel);
        runningTasks.clear();
    }

    public void startAnimation(Player player, CrateItem crate, CrateReward reward) {
        String title = ChatUtils.color(
                plugin.getConfig().getString("prefix") + crate.getDisplayName()
        );

        // 27 slots make three rows of 9, matching the slot layout above.
        Inventory inv = Bukkit.createInventory(null, 27, title);
        fillBorders(inv);
        player.openInventory(inv);
        openGuis.put(player.getUniqueId(), inv);
        // Kept so finishNow can still give the reward if the animation is cut short.
        pendingRewards.put(player.getUniqueId(), reward);

        List<CrateReward> pool = crate.getRewards();

        // Tracking
        int[] tick = {0};
        // One-element arrays let the anonymous runnable change these counters, because captured
        // locals must be effectively final.
        int[] speed = {2}; // ticks between each shift — gets slower over time
        int[] shifts = {0};
        int totalShifts = 30; // how many roll shifts before stopping

        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                // The player left without finishNow having run. Stop and clear the state; nothing
                // is given here.
                if (!player.isOnline()) {
                    cancel();
                    runningTasks.remove(player.getUniqueId());
                    cleanup(player);
                    return;
                }

                // Slow down as we get closer to the end
                if (tick[0] % speed[0] == 0) {
                    shiftRow(inv, pool);
                    // Pitch rises 0.02 per shift, for example 0.8 on the first click and 1.38 on
                    // the thirtieth.
                    player.playSound(player.getLocation(),
                            Sound.UI_BUTTON_CLICK, 0.4f, 0.8f + (shifts[0] * 0.02f));
                    shifts[0]++;

                    // Gradually slow down
                    if (shifts[0] > 10)  speed[0] = 4;
                    if (shifts[0] > 18)  speed[0] = 7;
                    if (shifts[0] > 24)  speed[0] = 12;

                    // Done rolling — place final reward in center and finish
                    if (shifts[0] >= totalShifts) {
                        // Removed before finish, which stores the delay task under the same key.
                        cancel();
                        runningTasks.remove(player.getUniqueId());
                        finish(player, inv, crate, reward);
                    }
                }

                tick[0]++;
            }
        }.runTaskTimer(plugin, 0L, 1L);

        runningTasks.put(player.getUniqueId(), task);
    }

    // Shift items one slot to the left, add a new random one on the right
    private void shiftRow(Inventory inv, List<CrateReward> pool) {
        // The item in slot 9 falls off, and every other slot takes its right neighbour.
        for (int i = 0; i < SPIN_SLOTS.length - 1; i++) {
            ItemStack next = inv.getItem(SPIN_SLOTS[i + 1]);
            inv.setItem(SPIN_SLOTS[i], next);
        }

        // New item slides in from the right — pick random from pool for variety
        CrateReward rnd = pool.get((int) (Math.random() * pool.size()));
        inv.setItem(SPIN_SLOTS[SPIN_SLOTS.length - 1], buildDisplay(rnd, false));
    }

    private void finish(Player player, Inventory inv, CrateItem crate, CrateReward reward) {
        // Put the winner in center with a special look
        inv.setItem(CENTER, buildDisplay(reward, true));

        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);

        String prefix  = ChatUtils.color(plugin.getConfig().getString("prefix"));
        String primary = plugin.getConfig().getString("primary-color");

        player.sendMessage(ChatUtils.color(prefix + "&7You won " +
                primary + reward.getDisplayName() + "&7!"));

        // Give reward after a short pause — still animating, so clicks stay blocked
        runningTasks.put(player.getUniqueId(), new BukkitRunnable() {
            @Override
            public void run() {
                // Removed first so the close event from closeInventory does not reopen the GUI.
                runningTasks.remove(player.getUniqueId());
                if (player.isOnline()) {
                    player.closeInventory();
                    giveReward(player, reward);
                }
                cleanup(player);
            }
        }.runTaskLater(plugin, 60L)); // 3 seconds to see the result
    }

    // Player leaves (or the plugin stops) while rolling or in the pause — give the reward now
    public void finishNow(Player player) {
        // Removing first makes a second call do nothing, and stops the close below from reopening
        // the GUI.
        BukkitTask task = runningTasks.remove(player.getUniqueId());
        if (task == null) return;
        task.cancel();
        player.closeInventory();
        giveReward(player, pendingRewards.get(player.getUniqueId()));
        cleanup(player);
    }

    private void giveReward(Player player, CrateReward reward) {
        // Give the item
        Map<Integer, ItemStack> leftover = player.getInventory().addItem(reward.getItem().clone());
        // Items that do not fit are dropped at the player's feet instead of lost.
        leftover.values().forEach(i ->
                player.getWorld().dropItemNaturally(player.getLocation(), i));

        // Run commands
        for (String cmd : reward.getCommands()) {
            // Runs as the console, with %player% replaced by the player's name.
            Bukkit.dispatchCommand(
                    Bukkit.getConsoleSender(),
                    cmd.replace("%player%", player.getName())
            );
        }
    }

    private void cleanup(Player player) {
        openGuis.remove(player.getUniqueId());
        pendingRewards.remove(player.getUniqueId());
    }

    private ItemStack buildDisplay(CrateReward reward, boolean winner) {
        // Works on a clone so the name and lore changes never touch the reward's own item.
        ItemStack display = reward.getItem().clone();
        ItemMeta meta = display.getItemMeta();
        if (meta == null) return display;

        meta.setDisplayName(ChatUtils.color(
                (winner ? "&6&l✦ " : "&7") + reward.getDisplayName()
        ));

        List<String> lore = new ArrayList<>();
        // Chance is shown as stored, followed by a percent sign.
        lore.add(ChatUtils.color("&7Chance: &e" + reward.getChance() + "%"));
        if (winner) {
            lore.add(ChatUtils.color("&a&l✦ YOU WON THIS! ✦"));
        }
        meta.setLore(lore);
        display.setItemMeta(meta);
        return display;
    }

    private void fillBorders(Inventory inv) {
        ItemStack pane = glass("&8 ");
        // Top border (slots 0-8)
        for (int i = 0; i < 9; i++) inv.setItem(i, pane);
        // Bottom border (slots 18-26)
        for (int i = 18; i < 27; i++) inv.setItem(i, pane);
        // Arrow indicators above and below center
        inv.setItem(ARROW_TOP, glass("&6▼"));
        inv.setItem(ARROW_BOT, glass("&6▲"));
    }

    private ItemStack glass(String name) {
        ItemStack item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta  = item.getItemMeta();
        meta.setDisplayName(ChatUtils.color(name));
        item.setItemMeta(meta);
        return item;
    }

    public Inventory getOpenGui(Player player) {
        return openGuis.get(player.getUniqueId());
    }
}
