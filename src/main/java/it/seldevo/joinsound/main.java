/*
 * Plays configurable sounds when players join or leave, and handles the joinsound command.
 * onEnable registers the inner listener and the tab completer, writes the default config if none
 * exists, starts the update check and logs a start message. Every handler reads its values from
 * the config at the moment it runs and parses numbers from strings, so a reload takes effect on
 * the next event without registering anything again. A join schedules the joiner's own sound after
 * a tick delay and plays an optional sound to the others at once; a quit plays an optional sound
 * to all online players.
 */
package it.seldevo.joinsound;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class main extends JavaPlugin {
    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(new listeners(this), this);
        getCommand("joinsound").setTabCompleter(new autocopletamentoTab());
        // Writes the bundled config only if none exists. It must run before "plugin-start" is
        // read below.
        saveDefaultConfig();
        new UpdateChecker(this).checkForUpdate();
        getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("plugin-start")));
    }

    @Override
    public void onDisable() {
        getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("plugin-stop")));
    }

    /**
     * Non-static inner class, so its bare getConfig calls reach the enclosing plugin, which is the
     * same object that onEnable passes in as plugin.
     */
    public class listeners implements Listener {
        main plugin;

        public listeners(main instance) {
            plugin = instance;
        }

        @EventHandler
        public void onPlayerJoin(PlayerJoinEvent e) throws InterruptedException {
            Player p = e.getPlayer();

            // The delay is in server ticks, so 40 gives two seconds at 20 ticks per second; a
            // missing or non-numeric value throws here, and this join then plays no sound at all.
            long delay = Long.parseLong(getConfig().getString("delay"));

            BukkitRunnable run = new BukkitRunnable() {
                @Override
                public void run() {
                    // These are read when the task runs rather than at join, so a reload during
                    // the delay already applies; a value that fails to parse stops the task before
                    // any sound plays.
                    String Primosuono = getConfig().getString("firstJoinSound");
                    Float Primovolume = Float.parseFloat(getConfig().getString("firstJoinVolume"));
                    Float Primopitch = Float.parseFloat(getConfig().getString("firtsJoinPitch"));
                    String suono = getConfig().getString("sound");
                    Float volume = Float.parseFloat(getConfig().getString("volume"));
                    Float pitch = Float.parseFloat(getConfig().getString("pitch"));


                    // The personalized sound needs both the permission and the enabled flag set to
                    // true; if either is missing, the first-join or normal-join sound below plays
                    // instead.
                    if (p.hasPermission("joinsound.personalized") && "true".equals(getConfig().getString("personalized-sound.enabled"))) {
                        if ("true".equals(getConfig().getString("personalized-sound.enabled"))) {
                            // With true, every online player hears the sound at their own
                            // location; with false, only the joiner hears it; any other value
                            // plays nothing and prints the message below to standard output.
                            if ("true".equals(getConfig().getString("personalized-sound.play-to-all-players"))) {
                                for (Player player : Bukkit.getOnlinePlayers()) {
                                    player.playSound(player.getLocation(), getConfig().getString("personalized-sound.sound"), Float.parseFloat(getConfig().getString("personalized-sound.volume")), Float.parseFloat(getConfig().getString("personalized-sound.pitch")));
                                }
                            } else if ("false".equals(getConfig().getString("personalized-sound.play-to-all-players"))) {
                                p.playSound(p.getLocation(), getConfig().getString("personalized-sound.sound"), Float.parseFloat(getConfig().getString("personalized-sound.volume")), Float.parseFloat(getConfig().getString("personalized-sound.pitch")));
                            } else {
                                System.out.println("ERROR IN CONFIG.YML, THIS WONT BE HAPPENED, MAYBE YOU WROTE SOMETHING WRONG IN CONFIG? SEE PERSONALIZED SOUND ENABLED: IT MAY BE true OR false");
                            }


                        }


                    } else {
                        if (p.hasPlayedBefore() == false) {
                            // Only this default path adds the namespace, so the config holds a
                            // bare key such as entity.player.levelup, which plays as
                            // minecraft:entity.player.levelup; the personalized and broadcast
                            // sounds are passed exactly as written.
                            Primosuono = "minecraft:" + Primosuono;
                            p.playSound(p.getLocation(), Primosuono, Primovolume, Primopitch);


                        } else if (p.hasPlayedBefore() == true) {
                            suono = "minecraft:" + suono;
                            p.playSound(p.getLocation(), suono, volume, pitch);


                        }
                    }
                }
            };
            // The task is queued first but runs on a later tick, so the broadcast below, which
            // runs within this event, plays before the joiner's own sound.
            run.runTaskLater(plugin, delay);
            if ("true".equals(plugin.getConfig().getString("sound-to-all-on-join.enabled"))) {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // The joiner is skipped by reference, so only the other players hear this
                    // sound.
                    if (p == player) {
                        continue;
                    }
                    player.playSound(player.getLocation(),plugin.getConfig().getString("sound-to-all-on-join.sound"),Float.parseFloat(plugin.getConfig().getString("sound-to-all-on-join.volume")),Float.parseFloat(plugin.getConfig().getString("sound-to-all-on-join.pitch")));
                }
            }

        }

        @EventHandler
        public void onPlayerQuit (PlayerQuitEvent e) throws InterruptedException {
            // Unlike the join broadcast, no player is skipped here.
            if ("true".equals(plugin.getConfig().getString("sound-to-all-on-leave.enabled"))) {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    player.playSound(player.getLocation(),plugin.getConfig().getString("sound-to-all-on-leave.sound"),Float.parseFloat(plugin.getConfig().getString("sound-to-all-on-leave.volume")),Float.parseFloat(plugin.getConfig().getString("sound-to-all-on-leave.pitch")));
                }
            }
        }
    }

    @Override
    public boolean onCommand (CommandSender sender, Command cmd, String commandLabel, String[] args){

        // Returns false when the label or permission check fails, or when the subcommand is
        // unknown or plays a sound to a sender that is no player. Bukkit then shows the usage.
        if (commandLabel.equalsIgnoreCase("joinsound") &&
                sender.hasPermission("joinsound")) {
            // With no subcommand the wrong-usage message is sent, and returning true keeps Bukkit
            // from showing its usage text.
            if (args.length == 0) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("wrongusage-message")));
                return true;
            } else if (args.length > 0) {
                if (args[0].equalsIgnoreCase("help")) {
                    for (String msg : getConfig().getStringList("help-message")) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    }
                    return true;
                }
                if (args[0].equalsIgnoreCase("reload")) {
                    // Rereads config.yml from disk; because the listener reads its values per
                    // event, the new values apply to the next join or quit without a restart.
                    reloadConfig();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("reload-message")));
                    return true;
                }
                // Only a player can use the test subcommands; from the console both checks fail
                // and the method falls through to false.
                if (sender instanceof Player p && args[0].equalsIgnoreCase("normalJoin")) {
                    String suono = getConfig().getString("sound");
                    Float volume = Float.parseFloat(getConfig().getString("volume"));
                    Float pitch = Float.parseFloat(getConfig().getString("pitch"));
                    suono = "minecraft:" + suono;
                    // The sound key, with its added namespace, is appended after the configured
                    // message so the player sees which sound is played.
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("normaljoin-message")) + suono);
                    p.playSound(p.getLocation(), suono, volume, pitch);
                    return true;
                }
                if (sender instanceof Player p && args[0].equalsIgnoreCase("firstJoin")) {
                    String Primosuono = getConfig().getString("firstJoinSound");
                    Float Primovolume = Float.parseFloat(getConfig().getString("firstJoinVolume"));
                    Float Primopitch = Float.parseFloat(getConfig().getString("firtsJoinPitch"));
                    Primosuono = "minecraft:" + Primosuono;
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("firstjoin-message")) + Primosuono);
                    p.playSound(p.getLocation(), Primosuono, Primovolume, Primopitch);
                    return true;
                }
            }
        }
        return false;
    }
}
