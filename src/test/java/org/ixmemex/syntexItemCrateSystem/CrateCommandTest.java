/*
 * Drives each /crate subcommand through the server's dispatcher as the operator steve, and checks
 * two things: the colour-stripped replies, and the crates.yml the plugin writes. Each test starts
 * from a fresh plugin folder, builds crates and rewards with the PluginTest helpers, and reads the
 * file back through crates(), so the assertions see what was saved and not only what was said.
 */
package org.ixmemex.syntexItemCrateSystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class CrateCommandTest extends PluginTest {

    @Test
    void helpForOperatorPlayersOnly() {
        // A bare crate and an unknown subcommand under the crates label both print the help text,
        // so the second line also proves that crates reaches the same executor.
        assertTrue(run(steve, "crate").contains("/crate create <id> <name>"));
        assertTrue(run(steve, "crates nonsense").contains("/crate reload"));
        // The console sender is an operator, so its refusal comes from the player-only rule rather
        // than from permissions; alex is not an operator, and non-operators are refused every
        // permission.
        assertEquals("» ItemCrates | Only players can use this!", run(server.getConsoleSender(), "crate list"));
        assertEquals("» ItemCrates | You don't have permission to do this!", run(alex, "crate list"));
    }

    @Test
    void createTagsACopyOfTheHeldItem() {
        // This runs before anything is held, so create finds no held item and refuses.
        assertTrue(run(steve, "crate create gold Gold").contains("Hold the item you want to use as a crate!"));
        hold(Material.CHEST, 1);
        // The id typed as Gold is stored as gold, and the rest of the line, &6Gold Crate, becomes
        // the display name with its & code turned into a section sign.
        assertEquals("» ItemCrates | Crate gold created with your held item!", run(steve, "crate create Gold &6Gold Crate"));
        ItemMeta meta = crates().getItemStack("crates.gold.item").getItemMeta();
        assertEquals("§6Gold Crate", meta.getDisplayName());
        assertEquals(List.of("§7Right-click to open!"), meta.getLore());
        // The lower-case id is also written into the saved item's persistent data, and that tag is
        // what crateId reads back.
        assertEquals("gold", crateId(crates().getItemStack("crates.gold.item")));
        // The duplicate is caught even though the first create typed the id as Gold.
        assertTrue(run(steve, "crate create gold Other").contains("A crate with ID gold already exists!"));
    }

    @Test
    void listRenameInfoAndDelete() {
        createCrate("gold", 1);
        addReward("gold", "25%");
        // The list line shows id, name, reward count and the material createCrate held, CHEST.
        assertTrue(run(steve, "crate list").contains("gold | Gold | 1 rewards | CHEST"));
        run(steve, "crate rename gold Shiny Gold");
        ItemStack item = crates().getItemStack("crates.gold.item");
        assertEquals("Shiny Gold", item.getItemMeta().getDisplayName());
        // Rename changes only the display name; the crate id tag on the stored item stays gold.
        assertEquals("gold", crateId(item));
        // Total chance sums the rewards' chances, here the single 25% reward, printed as a double.
        assertTrue(run(steve, "crate info gold").contains("Total chance: 25.0%"));
        assertTrue(run(steve, "crate info nope").contains("Crate not found!"));
        run(steve, "crate delete gold");
        // Delete removes the whole crates.gold section from the saved file.
        assertNull(crates().get("crates.gold"));
        assertTrue(run(steve, "crate list").contains("Crates (0)"));
    }

    @Test
    void giveToOneselfOrAnotherPlayer() {
        createCrate("gold", 1);
        hold(Material.AIR, 1);
        run(steve, "crate give gold");
        assertEquals("gold", crateId(steve.getInventory().getItemInMainHand()));
        // Giving to another player messages both the giver and the receiver, and the receiver's
        // copy carries the same id tag.
        assertEquals("» ItemCrates | Gave Gold to Alex!", run(steve, "crate give gold Alex"));
        assertEquals("» ItemCrates | You received Gold!", last(alex));
        assertEquals("gold", crateId(alex.getInventory().getItemInMainHand()));
        assertTrue(run(steve, "crate give gold Bob").contains("Player not found!"));
    }

    @Test
    void rewardsAreAddedListedAndRemoved() {
        createCrate("gold", 1);
        // Zero, over 100 and non-numeric chances are refused, while a trailing percent sign is
        // accepted, as the 40% below shows.
        assertTrue(run(steve, "crate addreward gold 0 Nothing").contains("Invalid chance!"));
        assertTrue(run(steve, "crate addreward gold 100.5% Too much").contains("Invalid chance!"));
        assertTrue(run(steve, "crate addreward gold lots Diamonds").contains("Invalid chance!"));
        String id = addReward("gold", "40%");
        // The chance is saved without its percent sign, as the number 40.0.
        assertEquals(40.0, crates().getDouble("crates.gold.rewards." + id + ".chance", 0));
        // The list line ends with the material of the held diamonds and a command count that stays
        // 0 until addcommand is used.
        assertTrue(run(steve, "crate listrewards gold").contains(id + " | Diamonds | 40.0% | DIAMOND | 0 cmd(s)"));
        assertTrue(run(steve, "crate removereward gold nope").contains("Reward not found!"));
        run(steve, "crate removereward gold " + id);
        assertNull(crates().get("crates.gold.rewards." + id));
    }

    @Test
    void commandsAreTypedInChatListedAndRemoved() {
        createCrate("gold", 1);
        String id = addReward("gold", "50");
        String commands = "crates.gold.rewards." + id + ".commands";
        run(steve, "crate addcommand gold " + id);
        // addcommand arms a prompt for steve's next chat message; that message is cancelled, and
        // its text without the leading slash becomes the command.
        assertTrue(call(new AsyncPlayerChatEvent(steve, "/give %player% diamond 1")).isCancelled());
        // Nothing is saved during the chat event itself; the command reaches crates.yml only after
        // one tick, so the write happens in a scheduled task.
        assertEquals(List.of(), crates().getStringList(commands));
        server.tick(1);
        assertEquals(List.of("give %player% diamond 1"), crates().getStringList(commands));

        run(steve, "crate addcommand gold " + id);
        // Typing cancel ends the prompt, after which chat is no longer intercepted, as the
        // uncancelled hello shows.
        call(new AsyncPlayerChatEvent(steve, "cancel"));
        assertEquals("» ItemCrates | Cancelled!", last(steve));
        assertFalse(call(new AsyncPlayerChatEvent(steve, "hello")).isCancelled());

        assertTrue(run(steve, "crate listcommands gold " + id).contains("#1 give %player% diamond 1"));
        // Indexes are 1-based as listed, so 2 is past the single command, and one is not a number.
        assertTrue(run(steve, "crate removecommand gold " + id + " 2").contains("Invalid index!"));
        assertTrue(run(steve, "crate removecommand gold " + id + " one").contains("Invalid index!"));
        run(steve, "crate removecommand gold " + id + " 1");
        assertEquals(List.of(), crates().getStringList(commands));
    }

    @Test
    void reloadReadsCratesYmlFromDisk() throws Exception {
        createCrate("gold", 1);
        Path file = new File(plugins, "ItemCrates/crates.yml").toPath();
        // Edits the saved file directly; reload must re-read it from disk, or list would still
        // show Gold.
        Files.writeString(file, Files.readString(file).replace("display-name: Gold", "display-name: Edited"));
        assertEquals("» ItemCrates | Crates reloaded!", run(steve, "crate reload"));
        assertTrue(run(steve, "crate list").contains("gold | Edited"));
    }
}
