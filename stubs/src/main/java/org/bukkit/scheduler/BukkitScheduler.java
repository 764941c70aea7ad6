// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs each task on its tick (a delay of 0 is the next), asynchronous ones at once on other threads.
 */
public class BukkitScheduler {
    private final List<BukkitRunnable> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool();
    private long currentTick;

    void schedule(BukkitRunnable task, long delay) {
        task.due = currentTick + Math.max(1, delay);
        tasks.add(task);
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        async.execute(task);
    }

    /**
     * Time moves only when this is called; a running server advances a tick about every 50 ms by
     * itself.
     */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (BukkitRunnable task : tasks) {
                if (!task.cancelled && task.due == currentTick) {
                    task.run();
                    task.due += task.period;
                }
                if (task.cancelled || task.due <= currentTick) {
                    tasks.remove(task);
                }
            }
        }
    }

    public void shutdown() throws InterruptedException {
        async.shutdown();
        async.awaitTermination(30, TimeUnit.SECONDS);
    }
}
