// Stand-in server console, not a Minecraft server: starts the stand-in Server with the plugin, Steve (operator)
// and Alex online, and reads lines from standard input to act as them, 20 ticks a second.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Console {

    private static final String END = ":stop";

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server.echo = System.out;
        Server server = new Server(new File("plugins"));
        Player player = server.addPlayer("Steve", true);
        server.addPlayer("Alex", false);

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line.trim());
            } catch (IOException ignored) {
                // end of input
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        while (true) {
            // Each input line ends the 50 ms wait early and is followed by one tick, so quickly
            // typed lines run ticks faster than a real server's fixed 20 a second.
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (END.equals(line)) break;
            if (line != null && !line.isEmpty()) {
                try {
                    player = handle(server, player, line);
                } catch (RuntimeException e) {
                    System.out.println("[console] cannot do '" + line + "': " + e);
                }
            }
            server.tick(1);
        }
        server.stop();
    }

    private static Player handle(Server server, Player player, String line) {
        String[] words = line.split(" +");
        ItemStack hand = player.getInventory().getItemInMainHand();
        Inventory open = player.getOpenInventory();
        switch (words[0]) {
            case ":as" -> {
                Player other = server.getPlayerExact(words[1]);
                if (other == null) throw new IllegalArgumentException("no player " + words[1]);
                return other;
            }
            case ":console" -> server.dispatchCommand(server.getConsoleSender(), line.substring(":console".length()));
            case ":hold" -> player.getInventory().setItemInMainHand(new ItemStack(
                    Material.valueOf(words[1].toUpperCase()), words.length > 2 ? Integer.parseInt(words[2]) : 1));
            case ":use" -> server.getPluginManager().callEvent(new PlayerInteractEvent(player,
                    line.endsWith("left") ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND));
            case ":drop" -> {
                if (hand.getType() == Material.AIR) return player;
                ItemStack one = hand.clone();
                one.setAmount(1);
                PlayerDropItemEvent event = new PlayerDropItemEvent(player, new Item(one));
                server.getPluginManager().callEvent(event);
                if (event.isCancelled()) return player;
                if (hand.getAmount() > 1) hand.setAmount(hand.getAmount() - 1);
                else player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
                player.getWorld().dropItemNaturally(player.getLocation(), one);
            }
            case ":slot" -> {
                int slot = Integer.parseInt(words[1]);
                if (open == null) return player;
                InventoryClickEvent event = new InventoryClickEvent(player);
                server.getPluginManager().callEvent(event);
                if (event.isCancelled() || open.getItem(slot) == null) return player;
                player.getInventory().addItem(open.getItem(slot));
                open.setItem(slot, null);
            }
            case ":close" -> player.closeInventory();
            case ":inv" -> System.out.println((open == null ? "" : open + "\n") + player.getInventory());
            case ":wait" -> server.tick(Integer.parseInt(words[1]));
            default -> {
                if (line.startsWith("/")) {
                    server.dispatchCommand(player, line.substring(1));
                    return player;
                }
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line);
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) server.getOnlinePlayers().forEach(p -> p.sendMessage("<" + player.getName() + "> " + line));
            }
        }
        return player;
    }
}
