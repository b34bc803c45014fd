// Stand-in for Bukkit's BukkitRunnable, not the real API.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        return task = plugin.getServer().getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
        return task = plugin.getServer().getScheduler().runTaskLater(plugin, this, delay);
    }

    /**
     * Before any scheduling this throws NullPointerException, where Bukkit throws
     * IllegalStateException.
     */
    public void cancel() { task.cancel(); }
}
