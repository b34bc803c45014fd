/*
 * Handles the admin /crate command. It turns away senders that are not players or lack the
 * syntex.crateadmin permission, then picks a subcommand from the first argument to create, delete,
 * rename, give and inspect crates, or to edit their rewards and reward commands. Crate lookup and
 * storage go through CrateManager. Reward edits change the CrateItem returned by getCrate and then
 * call saveSingle to persist it. The addcommand subcommand does not take the command text itself;
 * it passes the player, crate id and reward id to ChatInputListener.awaitInput. Every message is
 * built from the prefix and primary color read from config when the command is constructed.
 */
package org.ixmemex.syntexItemCrateSystem.commands;

import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.ixmemex.syntexItemCrateSystem.listener.ChatInputListener;
import org.ixmemex.syntexItemCrateSystem.manager.CrateManager;
import org.ixmemex.syntexItemCrateSystem.model.CrateItem;
import org.ixmemex.syntexItemCrateSystem.model.CrateReward;
import org.ixmemex.syntexItemCrateSystem.syntexItemCrateSystem;
import org.ixmemex.syntexItemCrateSystem.utils.ChatUtils;

public class CrateCommand implements CommandExecutor {

    /**
     * Shared plugin instance, used for config access and for looking up online players by name in
     * the give subcommand.
     */
    private final syntexItemCrateSystem plugin;
    private final CrateManager crateManager;
    private final ChatInputListener chatInputListener;
    /**
     * Message prefix, already passed through ChatUtils.color once here so each message only has to
     * prepend it.
     */
    private final String prefix;
    /**
     * Primary color code, kept uncolored because it is spliced into strings that go through
     * ChatUtils.color afterwards. Both prefix and primary are read only in the constructor, and
     * the reload subcommand does not assign them again.
     */
    private final String primary;

    public CrateCommand(syntexItemCrateSystem plugin, CrateManager crateManager, ChatInputListener chatInputListener) {
        this.plugin = plugin;
        this.crateManager = crateManager;
        this.chatInputListener = chatInputListener;
        this.prefix = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary = plugin.getConfig().getString("primary-color");
    }

    /**
     * Every path returns true, so Bukkit never prints the usage text from plugin.yml; each branch
     * sends its own usage or error message and stops early with return true.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern binding gives a Player variable for the rest of the method, because every
        // subcommand needs an inventory or a player to send messages to.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(prefix + ChatUtils.color("&cOnly players can use this!"));
            return true;
        }

        if (!player.hasPermission("syntex.crateadmin")) {
            player.sendMessage(prefix + ChatUtils.color("&cYou don't have permission to do this!"));
            return true;
        }

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Lowercasing makes the subcommand names case-insensitive, so "CREATE" and "create" both
        // match. Any unknown word falls through to the help text.
        switch (args[0].toLowerCase()) {
            case "create" -> {
                if (args.length < 3) {
                    player.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/crate create <id> <name>"));
                    return true;
                }
                // The held item becomes the crate item, so an empty hand (AIR) is rejected before
                // any other checks.
                ItemStack hand = player.getInventory().getItemInMainHand();
                if (hand.getType() == Material.AIR) {
                    player.sendMessage(prefix + ChatUtils.color("&cHold the item you want to use as a crate!"));
                    return true;
                }
                // The id is stored lowercased and the display name is everything after it joined
                // by spaces. For example, "/crate create Gold Gold Crate" gives id "gold" and name
                // "Gold Crate".
                String id = args[1].toLowerCase();
                String name = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                // Checking for an existing id first means a duplicate id never overwrites an
                // existing crate.
                if (crateManager.exists(id)) {
                    player.sendMessage(prefix + ChatUtils.color("&cA crate with ID " + primary + id + " &calready exists!"));
                    return true;
                }
                crateManager.createCrate(id, name, hand);
                player.sendMessage(prefix + ChatUtils.color("&aCrate " + primary + id + " &acreated with your held item!"));
            }

            case "delete" -> {
                if (args.length < 2) {
                    player.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/crate delete <id>"));
                    return true;
                }
                // Unlike create, delete and the later subcommands pass args[1] to the manager
                // exactly as typed, without lowercasing it.
                if (!crateManager.exists(args[1])) {
                    player.sendMessage(prefix + ChatUtils.color("&cCrate not found!"));
                    return true;
                }
                crateManager.deleteCrate(args[1]);
                player.sendMessage(prefix + ChatUtils.color("&aCrate " + primary + args[1] + " &adeleted!"));
            }

            case "list" -> {
                // The header shows how many crates there are; each following line lists id,
                // display name, reward count and the crate item's material name.
                player.sendMessage(ChatUtils.color(prefix + "&7Crates &8(" + crateManager.getAllCrates().size() + ")&7:"));
                player.sendMessage(ChatUtils.color("&8&m                                        "));
                for (CrateItem c : crateManager.getAllCrates()) {
                    player.sendMessage(ChatUtils.color("  " + primary + c.getId() + " &8| &7" + c.getDisplayName() + " &8| &7" + c.getRewards().size() + " rewards &8| &7" + c.getItem().getType().name()));
                }
                player.sendMessage(ChatUtils.color("&8&m                                        "));
            }

            case "rename" -> {
                if (args.length < 3) {
                    player.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/crate rename <id> <newname>"));
                    return true;
                }
                CrateItem crate = crateManager.getCrate(args[1]);
                if (crate == null) { player.sendMessage(prefix + ChatUtils.color("&cCrate not found!")); return true; }
                // As with create, every word after the id forms the new name, so multi-word names
                // need no quoting.
                String newName = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                crateManager.renameCrate(crate, newName);
                player.sendMessage(prefix + ChatUtils.color("&aCrate renamed to " + primary + newName + "&a!"));
            }

            case "give" -> {
                if (args.length < 2) {
                    player.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/crate give <id> [player]"));
                    return true;
                }
                CrateItem crate = crateManager.getCrate(args[1]);
                if (crate == null) { player.sendMessage(prefix + ChatUtils.color("&cCrate not found!")); return true; }
                // The optional third argument picks the recipient by exact online name; without it
                // the sender receives the crate. getPlayerExact returns null when no online player
                // has that exact name, which the next line reports.
                Player target = args.length >= 3 ? plugin.getServer().getPlayerExact(args[2]) : player;
                if (target == null) { player.sendMessage(prefix + ChatUtils.color("&cPlayer not found!")); return true; }
                // A clone is given so the stack stored in the crate is never placed in a player's
                // inventory. The map of leftover items returned by addItem is not used.
                target.getInventory().addItem(crate.getItem().clone());
                player.sendMessage(prefix + ChatUtils.color("&aGave " + primary + crate.getDisplayName() + " &ato " + primary + target.getName() + "&a!"));
                // The recipient is told only when it is a different player, so giving to yourself
                // produces a single message.
                if (!target.equals(player)) target.sendMessage(prefix + ChatUtils.color("&7You received " + primary + crate.getDisplayName() + "&7!"));
            }

            case "addreward" -> {
                // Four arguments are needed (subcommand, id, chance and at least one word of
                // display name), and the reward item comes from the main hand.
                if (args.length < 4) {
                    player.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/crate addreward <id> <chance%> <displayname>"));
                    player.sendMessage(prefix + ChatUtils.color("&7Hold the reward item in hand!"));
                    return true;
                }
                CrateItem crate = crateManager.getCrate(args[1]);
                if (crate == null) { player.sendMessage(prefix + ChatUtils.color("&cCrate not found!")); return true; }
                ItemStack hand = player.getInventory().getItemInMainHand();
                if (hand.getType() == Material.AIR) { player.sendMessage(prefix + ChatUtils.color("&cHold the reward item in hand!")); return true; }
                double chance;
                try {
                    // A trailing "%" is stripped, so "12.5%" and "12.5" both parse to 12.5. The
                    // accepted range is above 0 and at most 100. An out-of-range value throws
                    // NumberFormatException on purpose so it shares the catch block's error
                    // message; for example, "0" is rejected and "100%" is accepted.
                    chance = Double.parseDouble(args[2].replace("%", ""));
                    if (chance <= 0 || chance > 100) throw new NumberFormatException();
                } catch (NumberFormatException e) {
                    player.sendMessage(prefix + ChatUtils.color("&cInvalid chance! Use a number between 0.1 and 100.")); return true;
                }
                String displayName = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
                // The reward id is the first 8 characters of a random UUID string, so it is hex
                // digits. It is shown to the admin for later use with removereward, addcommand,
                // listcommands and removecommand.
                String rewardId = UUID.randomUUID().toString().substring(0, 8);
                // The held stack is cloned so later changes to the player's hand do not change the
                // reward. Each new reward starts with an empty command array.
                crate.addReward(new CrateReward(rewardId, hand.clone(), chance, displayName, new String[0]));
                // The change is made directly on the CrateItem, so saveSingle is what persists it.
                crateManager.saveSingle(crate);
                player.sendMessage(prefix + ChatUtils.color("&aReward " + primary + displayName + " &aadded with " + primary + chance + "% &achance! &8(ID: &7" + rewardId + "&8)"));
            }

            case "removereward" -> {
                if (args.length < 3) {
                    player.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/crate removereward <id> <rewardid>"));
                    return true;
                }
                CrateItem crate = crateManager.getCrate(args[1]);
                if (crate == null) { player.sendMessage(prefix + ChatUtils.color("&cCrate not found!")); return true; }
                // Checking for the reward before removing it lets the admin get a "Reward not
                // found" message instead of a silent no-op.
                if (crate.getReward(args[2]) == null) { player.sendMessage(prefix + ChatUtils.color("&cReward not found!")); return true; }
                crate.removeReward(args[2]);
                crateManager.saveSingle(crate);
                player.sendMessage(prefix + ChatUtils.color("&aReward removed!"));
            }

            case "listrewards" -> {
                if (args.length < 2) {
                    player.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/crate listrewards <id>"));
                    return true;
                }
                CrateItem crate = crateManager.getCrate(args[1]);
                if (crate == null) { player.sendMessage(prefix + ChatUtils.color("&cCrate not found!")); return true; }
                player.sendMessage(ChatUtils.color(prefix + "&7Rewards for " + primary + crate.getId() + " &8(" + crate.getRewards().size() + ")&7:"));
                player.sendMessage(ChatUtils.color("&8&m                                        "));
                for (CrateReward r : crate.getRewards()) {
                    // Each reward line shows id, display name, chance, material and the number of
                    // attached commands.
                    player.sendMessage(ChatUtils.color("  &8" + r.getId() + " &8| " + primary + r.getDisplayName() + " &8| &e" + r.getChance() + "% &8| &7" + r.getItem().getType().name() + " &8| &7" + r.getCommands().length + " cmd(s)"));
                }
                player.sendMessage(ChatUtils.color("&8&m                                        "));
            }

            case "addcommand" -> {
                if (args.length < 3) {
                    player.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/crate addcommand <id> <rewardid>"));
                    return true;
                }
                CrateItem crate = crateManager.getCrate(args[1]);
                if (crate == null) { player.sendMessage(prefix + ChatUtils.color("&cCrate not found!")); return true; }
                CrateReward reward = crate.getReward(args[2]);
                if (reward == null) { player.sendMessage(prefix + ChatUtils.color("&cReward not found! Use " + primary + "/crate listrewards <id> &cto see reward IDs.")); return true; }
                // This only checks that the crate and reward exist; collecting and storing the
                // command text is handed to ChatInputListener, and this branch sends no
                // confirmation itself.
                chatInputListener.awaitInput(player, args[1], args[2]);
            }

            case "listcommands" -> {
                if (args.length < 3) {
                    player.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/crate listcommands <id> <rewardid>"));
                    return true;
                }
                CrateItem crate = crateManager.getCrate(args[1]);
                if (crate == null) { player.sendMessage(prefix + ChatUtils.color("&cCrate not found!")); return true; }
                CrateReward reward = crate.getReward(args[2]);
                if (reward == null) { player.sendMessage(prefix + ChatUtils.color("&cReward not found!")); return true; }
                player.sendMessage(ChatUtils.color(prefix + "&7Commands for " + primary + reward.getDisplayName() + " &8(" + reward.getCommands().length + ")&7:"));
                player.sendMessage(ChatUtils.color("&8&m                                        "));
                // An empty command array prints a placeholder line instead of an empty list.
                if (reward.getCommands().length == 0) {
                    player.sendMessage(ChatUtils.color("  &7No commands."));
                } else {
                    for (int i = 0; i < reward.getCommands().length; i++) {
                        // Numbering starts at 1, and removecommand expects the same 1-based
                        // numbers.
                        player.sendMessage(ChatUtils.color("  &8#" + (i + 1) + " &f" + reward.getCommands()[i]));
                    }
                }
                player.sendMessage(ChatUtils.color("&8&m                                        "));
            }

            case "removecommand" -> {
                if (args.length < 4) {
                    player.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/crate removecommand <id> <rewardid> <#index>"));
                    return true;
                }
                CrateItem crate = crateManager.getCrate(args[1]);
                if (crate == null) { player.sendMessage(prefix + ChatUtils.color("&cCrate not found!")); return true; }
                CrateReward reward = crate.getReward(args[2]);
                if (reward == null) { player.sendMessage(prefix + ChatUtils.color("&cReward not found!")); return true; }
                int index;
                try {
                    // The user's 1-based number becomes a 0-based index; for example, "2" becomes
                    // 1. Values below 1, values past the last command, and non-numeric text all go
                    // to the same error message. A reward with no commands rejects every index.
                    index = Integer.parseInt(args[3]) - 1;
                    if (index < 0 || index >= reward.getCommands().length) throw new NumberFormatException();
                } catch (NumberFormatException e) {
                    player.sendMessage(prefix + ChatUtils.color("&cInvalid index! Use " + primary + "/crate listcommands &cto see indexes."));
                    return true;
                }
                String[] cmds = reward.getCommands();
                // A new array one element shorter is filled with every command except the chosen
                // one, keeping their order. For example, [a, b, c] with index 1 becomes [a, c].
                String[] updated = new String[cmds.length - 1];
                int j = 0;
                for (int i = 0; i < cmds.length; i++) {
                    if (i != index) updated[j++] = cmds[i];
                }
                // The shortened array replaces the old one on the reward, and then the whole crate
                // is saved.
                reward.setCommands(updated);
                crateManager.saveSingle(crate);
                player.sendMessage(prefix + ChatUtils.color("&aCommand #" + (index + 1) + " removed!"));
            }

            case "info" -> {
                if (args.length < 2) {
                    player.sendMessage(prefix + ChatUtils.color("&7Usage: " + primary + "/crate info <id>"));
                    return true;
                }
                CrateItem crate = crateManager.getCrate(args[1]);
                if (crate == null) { player.sendMessage(prefix + ChatUtils.color("&cCrate not found!")); return true; }
                player.sendMessage(ChatUtils.color("&8&m                                        "));
                player.sendMessage(ChatUtils.color(primary + "&l" + crate.getDisplayName()));
                player.sendMessage(ChatUtils.color("  &7ID: &f" + crate.getId()));
                player.sendMessage(ChatUtils.color("  &7Item: &f" + crate.getItem().getType().name()));
                player.sendMessage(ChatUtils.color("  &7Rewards: &f" + crate.getRewards().size()));
                // The total is whatever getTotalChance reports for the crate's rewards; it is
                // displayed only and not checked against 100 here.
                player.sendMessage(ChatUtils.color("  &7Total chance: &e" + crate.getTotalChance() + "%"));
                player.sendMessage(ChatUtils.color("&8&m                                        "));
            }

            case "reload" -> {
                // The config is reloaded before the crates are read back with loadAll.
                plugin.reloadConfig();
                crateManager.loadAll();
                player.sendMessage(prefix + ChatUtils.color("&aCrates reloaded!"));
            }

            default -> sendHelp(player);
        }

        return true;
    }

    /**
     * Prints the usage line for every subcommand between two divider lines; it is shown when no
     * arguments are given or the subcommand is unknown.
     */
    private void sendHelp(Player player) {
        player.sendMessage(ChatUtils.color("&8&m                                        "));
        player.sendMessage(ChatUtils.color(primary + "&lItemCrates &7Commands&8:"));
        player.sendMessage(ChatUtils.color("  " + primary + "/crate create <id> <name>"));
        player.sendMessage(ChatUtils.color("  " + primary + "/crate delete <id>"));
        player.sendMessage(ChatUtils.color("  " + primary + "/crate list"));
        player.sendMessage(ChatUtils.color("  " + primary + "/crate rename <id> <name>"));
        player.sendMessage(ChatUtils.color("  " + primary + "/crate give <id> [player]"));
        player.sendMessage(ChatUtils.color("  " + primary + "/crate info <id>"));
        player.sendMessage(ChatUtils.color("  " + primary + "/crate addreward <id> <chance%> <name>"));
        player.sendMessage(ChatUtils.color("  " + primary + "/crate removereward <id> <rewardid>"));
        player.sendMessage(ChatUtils.color("  " + primary + "/crate listrewards <id>"));
        player.sendMessage(ChatUtils.color("  " + primary + "/crate addcommand <id> <rewardid>"));
        player.sendMessage(ChatUtils.color("  " + primary + "/crate listcommands <id> <rewardid>"));
        player.sendMessage(ChatUtils.color("  " + primary + "/crate removecommand <id> <rewardid> <#index>"));
        player.sendMessage(ChatUtils.color("  " + primary + "/crate reload"));
        player.sendMessage(ChatUtils.color("&8&m                                        "));
    }
}
