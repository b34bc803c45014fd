/*
 * Keeps every crate in memory, keyed by id, and mirrors them to crates.yml in the plugin's data
 * folder. loadAll rebuilds the map from the file. createCrate, renameCrate and saveSingle change a
 * crate and write its section back, and deleteCrate removes both the map entry and the section.
 * Crate items are recognised by a string id stored in the item's persistent data container under
 * CRATE_ID_KEY, which getCrateIdFromItem reads back for the listeners. The constructor only
 * prepares the file, so the map stays empty until loadAll runs.
 */
package org.ixmemex.syntexItemCrateSystem.manager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.ixmemex.syntexItemCrateSystem.model.CrateItem;
import org.ixmemex.syntexItemCrateSystem.model.CrateReward;
import org.ixmemex.syntexItemCrateSystem.syntexItemCrateSystem;
import org.ixmemex.syntexItemCrateSystem.utils.ChatUtils;
import org.ixmemex.syntexItemCrateSystem.utils.ItemUtils;

public class CrateManager {

    private final syntexItemCrateSystem plugin;
    private final Map<String, CrateItem> crates = new ConcurrentHashMap<>();
    /**
     * The key is scoped to this plugin under the name "crate_id", and items tagged with it keep
     * working after a restart.
     */
    public final NamespacedKey CRATE_ID_KEY;

    private File cratesFile;
    private FileConfiguration cratesConfig;

    private final String prefix;
    private final String primary;

    public CrateManager(syntexItemCrateSystem plugin) {
        this.plugin     = plugin;
        this.CRATE_ID_KEY = new NamespacedKey(plugin, "crate_id");
        this.prefix     = ChatUtils.color(plugin.getConfig().getString("prefix"));
        this.primary    = plugin.getConfig().getString("primary-color");
        setupFile();
    }

    private void setupFile() {
        cratesFile = new File(plugin.getDataFolder(), "crates.yml");
        // A missing file is created empty. If creation fails, the error is only logged.
        if (!cratesFile.exists()) {
            plugin.getDataFolder().mkdirs();
            try {
                cratesFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to create crates.yml!");
            }
        }
        cratesConfig = YamlConfiguration.loadConfiguration(cratesFile);
    }

    public void loadAll() {
        crates.clear();
        // The file is read again from disk, so hand edits are picked up and any in-memory changes
        // that were not saved are lost.
        cratesConfig = YamlConfiguration.loadConfiguration(cratesFile);
        ConfigurationSection section = cratesConfig.getConfigurationSection("crates");
        if (section == null) return;

        for (String id : section.getKeys(false)) {
            String path = "crates." + id;
            // The display name defaults to the id, and require-key defaults to false.
            String displayName = cratesConfig.getString(path + ".display-name", id);
            boolean requireKey  = cratesConfig.getBoolean(path + ".require-key", false);
            ItemStack item      = cratesConfig.getItemStack(path + ".item");
            // A crate without an item is skipped entirely, and so are all of its rewards.
            if (item == null) continue;

            CrateItem crate = new CrateItem(id, displayName, item, requireKey);

            // Load rewards
            ConfigurationSection rewardSection = cratesConfig.getConfigurationSection(path + ".rewards");
            if (rewardSection != null) {
                for (String rId : rewardSection.getKeys(false)) {
                    String rPath = path + ".rewards." + rId;
                    // A missing chance defaults to 10.0. A reward without an item is skipped.
                    double chance   = cratesConfig.getDouble(rPath + ".chance", 10.0);
                    String dName    = cratesConfig.getString(rPath + ".display-name", rId);
                    ItemStack rItem = cratesConfig.getItemStack(rPath + ".item");
                    // A missing commands list comes back empty, so the rewards always get a
                    // non-null array.
                    List<String> cmds = cratesConfig.getStringList(rPath + ".commands");
                    if (rItem == null) continue;
                    crate.addReward(new CrateReward(rId, rItem, chance, dName,
                            cmds.toArray(new String[0])));
                }
            }

            crates.put(id, crate);
        }

        plugin.getLogger().info("Loaded " + crates.size() + " crates.");
    }

    public void saveAll() {
        for (CrateItem crate : crates.values()) {
            saveCrate(crate);
        }
        // Every crate is written into the config first, and then the file is saved once.
        persist();
    }

    public void saveSingle(CrateItem crate) {
        saveCrate(crate);
        persist();
    }

    /**
     * This changes only the in-memory config. Nothing reaches disk until persist runs.
     */
    private void saveCrate(CrateItem crate) {
        String path = "crates." + crate.getId();
        cratesConfig.set(path + ".display-name", crate.getDisplayName());
        cratesConfig.set(path + ".require-key",  crate.isRequireKey());
        cratesConfig.set(path + ".item",          crate.getItem());

        // Wipe old rewards section and rewrite
        cratesConfig.set(path + ".rewards", null);
        // The rewards section is cleared before this loop, so rewards removed from the crate also
        // disappear from the file. Each reward id becomes its own YAML key.
        for (CrateReward r : crate.getRewards()) {
            String rPath = path + ".rewards." + r.getId();
            cratesConfig.set(rPath + ".chance",       r.getChance());
            cratesConfig.set(rPath + ".display-name", r.getDisplayName());
            cratesConfig.set(rPath + ".item",         r.getItem());
            // The commands are stored as a list so that getStringList in loadAll reads them back.
            cratesConfig.set(rPath + ".commands",     Arrays.asList(r.getCommands()));
        }
    }

    private void persist() {
        try {
            cratesConfig.save(cratesFile);
        } catch (IOException e) {
            // If the save fails, the error is logged and the in-memory crates stay as they are.
            plugin.getLogger().severe("Failed to save crates.yml: " + e.getMessage());
        }
    }

    // ── Create a new crate ──────────────────────────────────────

    public CrateItem createCrate(String id, String displayName, ItemStack baseItem) {
        // Apply crate lore from config to the item
        List<String> lore = plugin.getConfig().getStringList("crate-lore");
        // The clone keeps the caller's item unchanged. The configured crate-lore lines are applied
        // through ItemUtils.
        ItemStack crateItem = ItemUtils.applyLore(
                ItemUtils.setName(baseItem.clone(), displayName),
                lore
        );

        // Tag it with crate ID so we can identify it on interact
        ItemMeta meta = crateItem.getItemMeta();
        // Without this tag, getCrateIdFromItem returns null and the item would never open.
        meta.getPersistentDataContainer().set(CRATE_ID_KEY, PersistentDataType.STRING, id);
        crateItem.setItemMeta(meta);

        // New crates start with require-key false and no rewards. Reusing an existing id replaces
        // that crate in the map and in the file.
        CrateItem crate = new CrateItem(id, displayName, crateItem, false);
        crates.put(id, crate);
        saveSingle(crate);
        return crate;
    }

    public void deleteCrate(String id) {
        crates.remove(id);
        // Items players already hold keep their tag, but getCrate now returns null, so the click
        // listener ignores them.
        cratesConfig.set("crates." + id, null);
        persist();
    }

    public void renameCrate(CrateItem crate, String newName) {
        crate.setDisplayName(newName);
        // Update the item name too
        List<String> lore = plugin.getConfig().getStringList("crate-lore");
        // The item is rebuilt from the current one, its lore is applied again and its tag is set
        // again, so renamed crate items still open.
        ItemStack updated = ItemUtils.applyLore(
                ItemUtils.setName(crate.getItem().clone(), newName),
                lore
        );
        ItemMeta meta = updated.getItemMeta();
        meta.getPersistentDataContainer().set(CRATE_ID_KEY, PersistentDataType.STRING, crate.getId());
        updated.setItemMeta(meta);
        crate.setItem(updated);
        saveSingle(crate);
    }

    // ── Getters ─────────────────────────────────────────────────

    public CrateItem getCrate(String id) { return crates.get(id); }

    /**
     * This returns a live view of the map values, not a copy.
     */
    public Collection<CrateItem> getAllCrates() { return crates.values(); }

    public boolean exists(String id) { return crates.containsKey(id); }

    // Check if an ItemStack is a crate item, return its ID or null
    public String getCrateIdFromItem(ItemStack item) {
        // Null items and items without meta return null. Items that have meta but no tag also give
        // null from the container lookup.
        if (item == null || !item.hasItemMeta()) return null;
        return item.getItemMeta()
                .getPersistentDataContainer()
                .get(CRATE_ID_KEY, PersistentDataType.STRING);
    }

    public String getPrefix()  { return prefix; }
    public String getPrimary() { return primary; }
}
