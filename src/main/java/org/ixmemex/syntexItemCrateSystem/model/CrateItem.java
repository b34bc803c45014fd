/*
 * Holds one crate's id, display name, display item, key requirement and an ordered list of
 * rewards. Rewards are found and removed by id, and rollReward uses their summed chances as
 * relative weights, so the chances need not add up to 100.
 */
package org.ixmemex.syntexItemCrateSystem.model;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class CrateItem {
    private final String id;
    private String displayName;
    private ItemStack item;
    /**
     * getRewards returns this same list, so outside edits change what rollReward can pick.
     */
    private final List<CrateReward> rewards;
    private boolean requireKey;

    public CrateItem(String id, String displayName, ItemStack item, boolean requireKey) {
        this.rewards = new ArrayList<>();
        this.id = id;
        this.displayName = displayName;
        this.item = item;
        this.requireKey = requireKey;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ItemStack getItem() {
        return item;
    }

    public List<CrateReward> getRewards() {
        return rewards;
    }

    public boolean isRequireKey() {
        return requireKey;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    public void setRequireKey(boolean requireKey) {
        this.requireKey = requireKey;
    }

    public void addReward(CrateReward reward) {
        this.rewards.add(reward);
    }

    public void removeReward(String rewardId) {
        // Removes every reward with a matching id, duplicates included.
        this.rewards.removeIf(r -> r.getId().equals(rewardId));
    }

    public CrateReward getReward(String rewardId) {
        // With duplicate ids, only the first in list order is returned.
        return rewards.stream()
                .filter(r -> r.getId().equals(rewardId))
                .findFirst()
                .orElse(null);
    }

    public double getTotalChance() {
        return rewards.stream().mapToDouble(CrateReward::getChance).sum();
    }

    // Picks a reward at random, weighted by each reward's chance
    public CrateReward rollReward() {
        if (rewards.isEmpty()) return null;

        double total = getTotalChance();
        // Chances 10 and 30 give a total of 40; a rand of 25 passes 10, then reaches 40 and picks
        // the second reward.
        double rand = Math.random() * total;
        double cumulative = 0;

        for (CrateReward reward : rewards) {
            cumulative += reward.getChance();
            if (rand <= cumulative) {
                return reward;
            }
        }

        // Covers rounding where the running sum ends just below rand.
        return rewards.get(rewards.size() - 1);
    }
}
