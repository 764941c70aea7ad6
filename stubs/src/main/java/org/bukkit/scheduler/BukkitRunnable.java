// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    long due;
    long period;
    volatile boolean cancelled;

    /**
     * Unlike Bukkit, returns no BukkitTask.
     */
    public void runTaskLater(JavaPlugin plugin, long delay) {
        runTaskTimer(plugin, delay, 0);
    }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.period = period;
        Bukkit.getScheduler().schedule(this, delay);
    }

    public void cancel() {
        cancelled = true;
    }
}
