/*
 * Answers any sender of the itemcrates command with three fixed information lines, ignoring all
 * arguments. It always returns true, so Bukkit never shows usage text for it.
 */
package org.ixmemex.syntexItemCrateSystem.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.ixmemex.syntexItemCrateSystem.utils.ChatUtils;

public class ItemCratesCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender,
                             Command command,
                             String label,
                             String[] args) {

        sender.sendMessage(ChatUtils.color("&8» &6&lItemCrates &8|&r&7 This plugin was created by #2261FB&lExampleStudio"));
        sender.sendMessage(ChatUtils.color("&8» &6&lItemCrates &8|&r&7 You can find more from us at &6https://creator.example/&8"));
        sender.sendMessage(ChatUtils.color("&8» &6&lItemCrates &8|&r&7 Use &6/crates&7 to manage this plugin&8."));
        return true;
    }
}
