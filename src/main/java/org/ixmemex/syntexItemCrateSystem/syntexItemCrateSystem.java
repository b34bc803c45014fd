/*
 * Plugin entry point. On enable it writes the default config if missing, builds the crate,
 * animation and chat-input managers, loads all crates, and registers the command executors and
 * event listeners. On disable it cancels running animations and then saves all crates. One
 * CrateManager instance and one ChatInputListener instance are shared by the /crate command and
 * the listeners, so they are built before anything is registered.
 */
package org.ixmemex.syntexItemCrateSystem;

import org.bukkit.plugin.java.JavaPlugin;
import org.ixmemex.syntexItemCrateSystem.commands.CrateCommand;
import org.ixmemex.syntexItemCrateSystem.commands.ItemCratesCommand;
import org.ixmemex.syntexItemCrateSystem.listener.ChatInputListener;
import org.ixmemex.syntexItemCrateSystem.listener.CrateClickListener;
import org.ixmemex.syntexItemCrateSystem.listener.CrateInventoryListener;
import org.ixmemex.syntexItemCrateSystem.listener.CrateProtectListener;
import org.ixmemex.syntexItemCrateSystem.manager.AnimationManager;
import org.ixmemex.syntexItemCrateSystem.manager.CrateManager;

public final class syntexItemCrateSystem extends JavaPlugin {

    private CrateManager crateManager;
    private AnimationManager animationManager;
    private ChatInputListener chatInputListener;

    @Override
    public void onEnable() {
        // This runs first because CrateCommand reads prefix and primary-color from the config in
        // its constructor.
        saveDefaultConfig();

        this.crateManager = new CrateManager(this);
        this.animationManager = new AnimationManager(this);
        // The chat listener is created here, not in registerListeners, so the same instance can be
        // given to CrateCommand and also registered for events.
        this.chatInputListener = new ChatInputListener(this, crateManager);

        // Crates are loaded before the commands and listeners are registered, so they never see an
        // empty crate set at startup.
        crateManager.loadAll();

        getCommand("itemcrates").setExecutor(new ItemCratesCommand());

        registerCommands();
        registerListeners();

        getLogger().info("ItemCrates enabled!");
    }

    @Override
    public void onDisable() {
        // Animations are cancelled before crates are saved, so no running animation task is left
        // when the plugin shuts down.
        animationManager.cancelAll();
        crateManager.saveAll();
        getLogger().info("ItemCrates disabled!");
    }

    private void registerCommands() {
        getCommand("crate").setExecutor(new CrateCommand(this, crateManager, chatInputListener));
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(
                new CrateClickListener(this, crateManager, animationManager), this);
        getServer().getPluginManager().registerEvents(
                new CrateProtectListener(crateManager), this);
        getServer().getPluginManager().registerEvents(
                new CrateInventoryListener(this, crateManager), this);
        getServer().getPluginManager().registerEvents(
                chatInputListener, this);
    }

    /**
     * These accessors expose the instances created in onEnable; they are null until onEnable has
     * run.
     */
    public CrateManager getCrateManager() { return crateManager; }
    public AnimationManager getAnimationManager() { return animationManager; }
    public ChatInputListener getChatInputListener() { return chatInputListener; }
}
