// Stand-in for Bukkit's Player, not the real API: an online player with an inventory; sounds and GUIs are printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity {

    private final Server server;
    private final UUID uniqueId;
    private final PlayerInventory inventory;
    private final Location location = new Location();
    private Inventory openInventory;

    public Player(Server server, String name, boolean op) {
        super(name, op);
        this.server    = server;
        this.uniqueId  = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.inventory = new PlayerInventory(name);
    }

    public UUID getUniqueId() { return uniqueId; }

    public PlayerInventory getInventory() { return inventory; }

    public Location getLocation() { return location; }

    public World getWorld() { return server.getWorld(); }

    /**
     * Fixed at true in this stub, while Bukkit gives false once the player has left.
     */
    public boolean isOnline() { return true; }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Server.print("[" + getName() + "] sound " + sound);
    }

    public Inventory getOpenInventory() { return openInventory; }

    /**
     * Opening one inventory over another fires no InventoryCloseEvent for the old one here, unlike
     * Bukkit.
     */
    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        Server.print("[" + getName() + "] opened " + inventory.getTitle());
    }

    public void closeInventory() {
        if (openInventory == null) return;
        openInventory = null;
        server.getPluginManager().callEvent(new InventoryCloseEvent(this));
    }
}
