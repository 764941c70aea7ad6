// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private final Map<String, Command> commands = new HashMap<>();
    private PluginDescriptionFile description;
    private Path configFile;
    private FileConfiguration config;

    /**
     * Called by the host before it enables the plug-in, whose data folder is plugins/NAME/.
     */
    public final void init(PluginDescriptionFile description) {
        this.description = description;
        configFile = Path.of("plugins", description.getString("name"), "config.yml");
    }

    public abstract void onEnable();

    public abstract void onDisable();

    public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Command getCommand(String name) {
        String usage = description.getString("commands." + name + ".usage");
        return usage == null ? null : commands.computeIfAbsent(name, n -> new Command(usage));
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // A missing or unreadable file throws here, and the bundled config.yml gives no defaults,
        // unlike Bukkit, which logs the error and falls back on those defaults.
        try (InputStream in = Files.newInputStream(configFile)) {
            config = new FileConfiguration(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            if (Files.notExists(configFile)) {
                Files.createDirectories(configFile.getParent());
                Files.copy(in, configFile);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
