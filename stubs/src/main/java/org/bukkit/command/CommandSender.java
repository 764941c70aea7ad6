// Stand-in for the Bukkit API.
package org.bukkit.command;

public interface CommandSender {
    /**
     * Prints the message, the console's as it is.
     */
    default void sendMessage(String message) {
        System.out.println(message);
    }

    /**
     * The console holds every permission.
     */
    default boolean hasPermission(String permission) {
        return true;
    }
}
