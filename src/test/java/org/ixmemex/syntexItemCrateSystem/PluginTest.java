/*
 * Gives every test a fresh server over a JUnit temporary plugins folder, along with helpers that
 * send commands, fire events, set steve's held item and read back the saved crates.
 */
package org.ixmemex.syntexItemCrateSystem;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// The plugin as the stand-in server loads it from plugin.yml, with Steve (operator) and Alex online
abstract class PluginTest {

    /**
     * This must match the plugin's tag; NamespacedKey's plugin constructor lower-cases the plugin
     * name, which gives itemcrates for ItemCrates.
     */
    private static final NamespacedKey CRATE_ID = new NamespacedKey("itemcrates", "crate_id");

    @TempDir
    File plugins;
    Server server;
    Player steve, alex;

    @BeforeEach
    void start() throws Exception {
        // A new server enables the plugin again, and tests also call start themselves to restart
        // over the same folder.
        server = new Server(plugins);
        steve  = server.addPlayer("Steve", true);
        alex   = server.addPlayer("Alex", false);
    }

    // Runs a command line and returns what the sender was told, without colours
    String run(CommandSender sender, String line) {
        int before = sender.getMessages().size();
        server.dispatchCommand(sender, line);
        // Only the messages added by this dispatch are joined, counted from the size before it, so
        // earlier replies don't leak into the result.
        return String.join("\n", sender.getMessages().subList(before, sender.getMessages().size()).stream()
                .map(ChatColor::stripColor).toList());
    }

    String last(CommandSender sender) {
        List<String> messages = sender.getMessages();
        // Returns an empty string when nothing was sent, so a contains or equals check fails
        // instead of throwing.
        return messages.isEmpty() ? "" : ChatColor.stripColor(messages.get(messages.size() - 1));
    }

    <E extends Event> E call(E event) {
        // The same event object is returned, so a test can read whether a listener cancelled it.
        server.getPluginManager().callEvent(event);
        return event;
    }

    void hold(Material type, int amount) {
        steve.getInventory().setItemInMainHand(new ItemStack(type, amount));
    }

    void createCrate(String id, int amount) {
        hold(Material.CHEST, amount);
        run(steve, "crate create " + id + " Gold");
    }

    // Adds the held-diamonds reward and returns its id
    String addReward(String crate, String chance) {
        hold(Material.DIAMOND, 3);
        Matcher id = Pattern.compile("ID: (\\w+)").matcher(run(steve, "crate addreward " + crate + " " + chance + " Diamonds"));
        // Returns null when the reply has no ID, for example when the chance was refused.
        return id.find() ? id.group(1) : null;
    }

    YamlConfiguration crates() {
        // Read fresh from disk on every call, so it shows only what the plugin has saved.
        return YamlConfiguration.loadConfiguration(new File(plugins, "ItemCrates/crates.yml"));
    }

    String crateId(ItemStack item) {
        // Returns null when the item carries no crate tag.
        return item.getItemMeta().getPersistentDataContainer().get(CRATE_ID, PersistentDataType.STRING);
    }
}
