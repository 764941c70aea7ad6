// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> joined = new HashSet<>();

    public Server() {
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return new CommandSender() { };
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /**
     * An offline name throws NullPointerException here, unlike Bukkit, which returns null.
     */
    public Player getPlayer(String name) {
        return Objects.requireNonNull(players.get(name), name + " is not online");
    }

    public void join(String name, Set<String> permissions) {
        players.put(name, new Player(name, permissions, !joined.add(name)));
        pluginManager.callEvent(new PlayerJoinEvent(players.get(name)));
    }

    public void quit(String name) {
        getPlayer(name);
        // The quit event carries no player here, unlike Bukkit's.
        pluginManager.callEvent(new PlayerQuitEvent());
        players.remove(name);
    }
}
