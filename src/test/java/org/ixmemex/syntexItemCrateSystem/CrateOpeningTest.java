/*
 * Covers what happens once a crate item is in hand. A right-click consumes one crate and opens a
 * spinning GUI driven by server ticks. When the spin ends, the GUI shows and hands over a reward
 * and runs its console command. The helpers build a gold crate with one diamond reward, fire
 * events as a client would, and tick the scheduler until the win message appears. Further tests
 * cover refusals, quitting or stopping mid-spin, drop blocking, a restart, and the weighting
 * inside rollReward.
 */
package org.ixmemex.syntexItemCrateSystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.ixmemex.syntexItemCrateSystem.model.CrateItem;
import org.ixmemex.syntexItemCrateSystem.model.CrateReward;
import org.junit.jupiter.api.Test;

class CrateOpeningTest extends PluginTest {

    // Crate "gold" (amount items a stack) in Steve's hand, with a diamond reward that runs a console command
    private void goldCrateInHand(int amount) {
        createCrate("gold", amount);
        // addReward's returned id goes straight to addcommand, which arms the chat prompt that the
        // next chat message answers.
        run(steve, "crate addcommand gold " + addReward("gold", "50"));
        call(new AsyncPlayerChatEvent(steve, "give %player% diamond 1"));
        // The command is saved only after a tick, so this tick has to come before the crate is
        // given and opened.
        server.tick(1);
        hold(Material.AIR, 1);
        run(steve, "crate give gold");
    }

    private PlayerInteractEvent use(Action action) {
        return call(new PlayerInteractEvent(steve, action, EquipmentSlot.HAND));
    }

    private void spinToTheEnd() {
        // Capped at 400 ticks, so a spin that never ends fails the next assertion instead of
        // looping forever.
        for (int tick = 0; tick < 400 && !last(steve).contains("You won"); tick++) server.tick(1);
    }

    @Test
    void openingSpinsAndGivesTheReward() {
        goldCrateInHand(1);
        assertTrue(use(Action.RIGHT_CLICK_AIR).isCancelled());
        assertEquals(Material.AIR, steve.getInventory().getItemInMainHand().getType());
        Inventory gui = steve.getOpenInventory();
        assertEquals("§8» §6§lItemCrates §8| §rGold", gui.getTitle());
        // Filler panes reach slot 26, and slot 4 holds the pointer directly above slot 13 (4 + 9),
        // where the winning reward stops.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, gui.getItem(26).getType());
        assertEquals("§6▼", gui.getItem(4).getItemMeta().getDisplayName());

        spinToTheEnd();
        assertEquals("» ItemCrates | You won Diamonds!", last(steve));
        assertEquals(List.of("§7Chance: §e50.0%", "§a§l✦ YOU WON THIS! ✦"), gui.getItem(13).getItemMeta().getLore());
        assertTrue(call(new InventoryClickEvent(steve)).isCancelled());
        // The GUI stays open for 59 more ticks after the tick that showed the win and closes on
        // the 60th.
        server.tick(59);
        assertSame(gui, steve.getOpenInventory());
        server.tick(1);
        assertNull(steve.getOpenInventory());
        // The reward is the stack of three diamonds that was held when addReward ran.
        assertEquals(new ItemStack(Material.DIAMOND, 3).toString(), steve.getInventory().getItem(0).toString());
        // %player% is replaced with the opener's name before the command runs as the console.
        assertEquals("give Steve diamond 1", last(server.getConsoleSender()));
    }

    @Test
    void whileItSpinsTheGuiStaysAndNoSecondCrateOpens() {
        goldCrateInHand(2);
        use(Action.RIGHT_CLICK_AIR);
        Inventory gui = steve.getOpenInventory();
        use(Action.RIGHT_CLICK_AIR);
        assertEquals("» ItemCrates | You are already opening a crate!", last(steve));
        // The refused second right-click must not consume a crate, so one of the stack of two
        // remains.
        assertEquals(1, steve.getInventory().getItemInMainHand().getAmount());
        assertTrue(call(new InventoryClickEvent(steve)).isCancelled());
        steve.closeInventory();
        server.tick(1);
        // Closing mid-spin is undone a tick later by reopening the same GUI object.
        assertSame(gui, steve.getOpenInventory());
    }

    @Test
    void leavingOrStoppingMidAnimationStillGivesTheReward() {
        goldCrateInHand(2);
        use(Action.RIGHT_CLICK_AIR);
        server.tick(5);
        call(new PlayerQuitEvent(steve));
        assertNull(steve.getOpenInventory());
        // Quitting five ticks in settles the opening at once: the GUI closes and the diamonds
        // arrive in slot 1, because the remaining crate still fills slot 0.
        assertEquals(Material.DIAMOND, steve.getInventory().getItem(1).getType());
        server.tick(400);
        // Even after 400 further ticks, the console command has run only once for that opening.
        assertEquals(1, server.getConsoleSender().getMessages().size());
        steve.getInventory().setItem(1, new ItemStack(Material.AIR));
        use(Action.RIGHT_CLICK_AIR);
        spinToTheEnd();
        server.stop();
        // spinToTheEnd stops at the win message, before the GUI's closing delay has passed, so
        // these diamonds and the second console command come from server.stop disabling the
        // plugin.
        assertEquals(Material.DIAMOND, steve.getInventory().getItem(0).getType());
        assertEquals(2, server.getConsoleSender().getMessages().size());
    }

    @Test
    void leftClicksPlainItemsAndEmptyCratesAreTurnedAway() {
        createCrate("empty", 1);
        hold(Material.AIR, 1);
        run(steve, "crate give empty");
        // A left click is ignored, while a right click on a crate with no rewards is cancelled and
        // the crate stays in hand.
        assertFalse(use(Action.LEFT_CLICK_AIR).isCancelled());
        assertTrue(use(Action.RIGHT_CLICK_AIR).isCancelled());
        assertEquals("» ItemCrates | This crate has no rewards configured!", last(steve));
        assertEquals("empty", crateId(steve.getInventory().getItemInMainHand()));
        hold(Material.STONE, 1);
        // A plain stone is not a crate, so the event passes through and no GUI opens.
        assertFalse(use(Action.RIGHT_CLICK_AIR).isCancelled());
        assertNull(steve.getOpenInventory());
    }

    @Test
    void aCrateItemCannotBeDropped() {
        goldCrateInHand(1);
        assertTrue(call(new PlayerDropItemEvent(steve, new Item(steve.getInventory().getItemInMainHand()))).isCancelled());
        // Only the item carrying the crate id tag is kept from being dropped.
        assertFalse(call(new PlayerDropItemEvent(steve, new Item(new ItemStack(Material.STONE)))).isCancelled());
    }

    @Test
    void cratesAndGivenItemsOutlastARestart() throws Exception {
        goldCrateInHand(1);
        ItemStack given = steve.getInventory().getItemInMainHand();
        server.stop();
        // start builds a new server and plugin over the same temporary folder, so the crate and
        // its command must be read back from crates.yml.
        start();
        assertTrue(run(steve, "crate listrewards gold").contains("| Diamonds | 50.0% | DIAMOND | 1 cmd(s)"));
        // The item given before the restart is handed to the new steve and must still be
        // recognised by its tag.
        steve.getInventory().setItemInMainHand(given);
        use(Action.RIGHT_CLICK_AIR);
        spinToTheEnd();
        server.tick(60);
        assertEquals("give Steve diamond 1", last(server.getConsoleSender()));
    }

    @Test
    void rollRewardIsWeightedByChance() {
        CrateItem crate = new CrateItem("c", "C", new ItemStack(Material.CHEST), false);
        // With no rewards, rollReward gives null.
        assertNull(crate.rollReward());
        CrateReward rare   = new CrateReward("rare", new ItemStack(Material.EMERALD), 10, "Rare", new String[0]);
        CrateReward common = new CrateReward("common", new ItemStack(Material.STONE), 30, "Common", new String[0]);
        crate.addReward(rare);
        crate.addReward(common);
        int rares = 0;
        for (int i = 0; i < 10000; i++) {
            if (crate.rollReward() == rare) rares++;
        }
        // Chances act as weights over their total: 10 of 10 + 30 = 40 is 25%, about 2500 of 10000
        // rolls, and the window from 2200 to 2800 allows for random spread.
        assertTrue(rares > 2200 && rares < 2800, "rare rolled " + rares + " times of 10000");
    }
}
