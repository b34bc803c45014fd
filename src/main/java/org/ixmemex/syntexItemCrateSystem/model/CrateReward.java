/*
 * Holds one crate reward, made of an item, a chance, a display name and console-style command
 * lines. Every field is fixed at construction except the commands, which setCommands can replace
 * later.
 */
package org.ixmemex.syntexItemCrateSystem.model;

import org.bukkit.inventory.ItemStack;

public class CrateReward {
    private final String id;
    private final ItemStack item;
    private final double chance;
    private final String displayName;
    /**
     * Not final, so setCommands can swap the whole array after the reward is built.
     */
    private String[] commands;

    public CrateReward(String id, ItemStack item, double chance, String displayName, String[] commands) {
        this.id = id;
        this.item = item;
        this.chance = chance;
        this.displayName = displayName;
        this.commands = commands;
    }

    public String getId() {
        return id;
    }

    public ItemStack getItem() {
        return item;
    }

    public double getChance() {
        return chance;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Hands back the stored array itself, so a caller that edits its elements changes this
     * reward's commands.
     */
    public String[] getCommands() {
        return commands;
    }

    public void setCommands(String[] commands) {
        this.commands = commands;
    }
}
