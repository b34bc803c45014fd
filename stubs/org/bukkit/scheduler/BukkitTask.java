// Stand-in for Bukkit's BukkitTask, not the real API: a task due at a tick, repeated when it has a period.
package org.bukkit.scheduler;

public class BukkitTask {

    private final Runnable task;
    private final long period;
    long next;
    boolean cancelled;

    BukkitTask(Runnable task, long next, long period) {
        this.task   = task;
        this.next   = next;
        this.period = period;
    }

    public void cancel() { cancelled = true; }

    void run(long tick) {
        if (period > 0) next = tick + period;
        else cancelled = true;
        task.run();
    }
}
