// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;

public class PluginDescriptionFile extends FileConfiguration {
    /**
     * Unlike Bukkit, this stub checks for no required fields.
     */
    public PluginDescriptionFile(InputStream in) {
        super(in);
    }

    public String getVersion() {
        return getString("version");
    }
}
