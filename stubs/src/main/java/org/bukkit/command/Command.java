// Stand-in for the Bukkit API.
package org.bukkit.command;

public class Command {
    private final String usage;
    private TabCompleter tabCompleter;

    /**
     * Bukkit's Command constructor takes the name, but this stub stores its one argument as the
     * usage.
     */
    public Command(String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }
}
