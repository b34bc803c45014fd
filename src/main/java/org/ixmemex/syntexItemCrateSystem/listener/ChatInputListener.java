/*
 * Lets a player type a console command in chat and adds it to a crate reward's command list.
 * awaitInput records which crate and reward the player is editing and prints instructions. onChat
 * catches that player's next chat line, hides it from others, and then, on the main thread,
 * appends it to the reward and saves the crate. The pendingInput map is shared by awaitInput,
 * onChat and onQuit, and an entry lasts for one message or until the player leaves. Typing
 * "cancel" drops the entry without changing anything.
 */
package org.ixmemex.syntexItemCrateSystem.listener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.ixmemex.syntexItemCrateSystem.manager.CrateManager;
import org.ixmemex.syntexItemCrateSystem.model.CrateItem;
import org.ixmemex.syntexItemCrateSystem.model.CrateReward;
import org.ixmemex.syntexItemCrateSystem.syntexItemCrateSystem;
import org.ixmemex.syntexItemCrateSystem.utils.ChatUtils;

public class ChatInputListener implements Listener {

    private final syntexItemCrateSystem plugin;
    private final CrateManager crateManager;
    private final String prefix, primary;

    // Stores: player UUID -> [crateId, rewardId]
    private final Map<UUID, String[]> pendingInput = new HashMap<>();

    /**
     * The prefix is colour-translated once here, while primary stays raw because it is joined into
     * strings that are coloured later. Config edits made after construction are not seen.
     */
    public ChatInputListener(syntexItemCrateSystem plugin, CrateManager crateManager) {
        this.plugin       = plugin;
        this.crateManager = crateManager;
        this.prefix       = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary      = plugin.getConfig().getString("primary-color");
    }

    /**
     * Calling this again for the same player replaces the earlier crate and reward pair. The
     * %player% placeholder is kept as typed and is swapped for the player's name only when
     * AnimationManager gives the reward.
     */
    public void awaitInput(Player player, String crateId, String rewardId) {
        pendingInput.put(player.getUniqueId(), new String[]{crateId, rewardId});
        player.sendMessage(ChatUtils.color(prefix + "&7Type the command in chat now. Use "
                + primary + "%player% &7as the player placeholder."));
        player.sendMessage(ChatUtils.color(prefix + "&7Example: &fgive %player% diamond 1"));
        player.sendMessage(ChatUtils.color(prefix + "&cType &fcancel &cto abort."));
    }

    public boolean isPending(Player player) {
        return pendingInput.containsKey(player.getUniqueId());
    }

    /**
     * LOWEST priority runs this before other chat handlers, so they already see the event
     * cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // Players who are not waiting for input chat normally.
        if (!pendingInput.containsKey(player.getUniqueId())) return;

        event.setCancelled(true); // don't broadcast their command

        String message = event.getMessage().trim();
        // The entry is removed before any checks, so every message uses it up, including "cancel"
        // or one aimed at a deleted crate. Another command needs a new awaitInput call.
        String[] data = pendingInput.remove(player.getUniqueId());

        // Whitespace is trimmed and case is ignored, so " CANCEL " also aborts.
        if (message.equalsIgnoreCase("cancel")) {
            player.sendMessage(ChatUtils.color(prefix + "&cCancelled!"));
            return;
        }

        // Strip leading slash if they typed it
        if (message.startsWith("/")) {
            // Only one leading slash is stripped, so "/give %player% diamond 1" is stored as "give
            // %player% diamond 1", and "//give" keeps one slash.
            message = message.substring(1);
        }

        // Run on main thread
        String crateId   = data[0];
        String rewardId  = data[1];
        String finalMessage = message;

        // The crate is looked up, changed and saved in a task on the server thread instead of the
        // chat event's thread.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            // The crate and reward are looked up again because either may have been deleted
            // between awaitInput and this message.
            CrateItem crate = crateManager.getCrate(crateId);
            if (crate == null) {
                player.sendMessage(ChatUtils.color(prefix + "&cCrate no longer exists!"));
                return;
            }
            CrateReward reward = crate.getReward(rewardId);
            if (reward == null) {
                player.sendMessage(ChatUtils.color(prefix + "&cReward no longer exists!"));
                return;
            }

            // Append command to reward
            String[] existing = reward.getCommands();
            // Commands live in a fixed array, so it is copied into one that is one slot longer.
            // For example, ["a", "b"] becomes ["a", "b", finalMessage]. This needs getCommands to
            // return a non-null array.
            String[] updated  = new String[existing.length + 1];
            System.arraycopy(existing, 0, updated, 0, existing.length);
            updated[existing.length] = finalMessage;
            reward.setCommands(updated);
            // saveSingle rewrites this crate's whole section and writes the file.
            crateManager.saveSingle(crate);

            player.sendMessage(ChatUtils.color(prefix + "&aCommand added to reward "
                    + primary + reward.getDisplayName() + "&a!"));
            player.sendMessage(ChatUtils.color(prefix + "&7Command: &f" + finalMessage));
        });
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Without this, a player who rejoined would still have their next chat line captured.
        pendingInput.remove(event.getPlayer().getUniqueId());
    }
}
