// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/**
 * An online player; what the player would see or hear is printed.
 */
public record Player(String name, Set<String> permissions, boolean hasPlayedBefore) implements CommandSender {
    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public Location getLocation() {
        return new Location();
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        System.out.println(name + " hears " + sound + " volume " + volume + " pitch " + pitch);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }
}
