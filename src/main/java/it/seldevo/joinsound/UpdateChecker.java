package it.seldevo.joinsound;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.module.ModuleDescriptor;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Polls the SpigotMC update endpoint on a repeating timer and reports a newer version to the
 * console once. Polling stops after the first failed request or the first newer version found.
 */
class UpdateChecker {
    /**
     * JavaPlugin final.
     */
    private final JavaPlugin javaPlugin;

    /**
     * The local plugin version from the plugin.yml.
     */
    private final String localPluginVersion;

    /**
     * The plugin version published on SpigotMC.
     */
    private String spigotPluginVersion;

    /**
     * The SpigotMC resource ID of this plugin.
     */
    private static final int ID = 79154;

    /**
     * The checker error message that will be send to the {@link ConsoleCommandSender}.
     */
    private static final String ERR_MSG = "[JoinSound] &cUpdate checker failed!";

    /**
     * The update message that will be sent to the {@link ConsoleCommandSender}.
     */
    private static final String UPDATE_MSG = "[JoinSound] &fA new update is available at:&b " + "https://www.spigotmc.org/resources/79154/updates";

    /**
     * The interval in ticks for how often the {@link BukkitRunnable} should run.
     */
    private static final long CHECK_INTERVAL = 12000;


    /**
     * The default {@link UpdateChecker} constructer.
     *
     * @param javaPlugin The main {@link JavaPlugin} class.
     */
    public UpdateChecker(JavaPlugin javaPlugin) {
        this.javaPlugin = javaPlugin;
        this.localPluginVersion = javaPlugin.getDescription().getVersion();
    }

    /**
     * Checks and informs the {@link ConsoleCommandSender} if a new update is available for this plugin.
     */
    public void checkForUpdate() {
        // The timer fires at once and then every CHECK_INTERVAL ticks. At the nominal 20 ticks per
        // second, 12000 ticks is 10 minutes. Each run passes the HTTP request to an async task so
        // it never blocks the main thread.
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.getScheduler().runTaskAsynchronously(javaPlugin, () -> {

                    try {
                        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=" + ID).openConnection();
                        connection.setRequestMethod("GET");
                        // Only the first line of the response is read, and it is taken as the
                        // published version.
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                            spigotPluginVersion = reader.readLine();
                        }
                    } catch (IOException e) {
                        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', ERR_MSG));
                        e.printStackTrace();
                        // cancel() stops the outer repeating timer, so one failed request ends all
                        // later checks.
                        cancel();
                        return;
                    }

                    // Versions compare part by part, so "1.10" is above "1.9". When the local
                    // version is equal or higher this returns without cancelling, so checking
                    // continues.
                    if (ModuleDescriptor.Version.parse(localPluginVersion).compareTo(ModuleDescriptor.Version.parse(spigotPluginVersion)) >= 0) {
                        return;
                    }

                    Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', UPDATE_MSG + " ~ New version: " + spigotPluginVersion));
                    Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "[JoinSound] &6If you intend to update the plugin remember to make a backup of the config.yml and then delete the JoinSound folder, a new and updated config.yml will be copied and you can re-enter the values"));
                    // Stops the timer so the update notice is printed only once.
                    cancel();
                });
            }
        }.runTaskTimer(this.javaPlugin, 0, CHECK_INTERVAL);
    }
}
