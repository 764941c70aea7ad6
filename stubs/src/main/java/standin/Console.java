// Stand-in for the Minecraft server's console: it enables the plug-in in the classpath's plugin.yml, runs the
// lines of standard input until "stop" or their end, then disables it.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        PluginDescriptionFile description = new PluginDescriptionFile(ClassLoader.getSystemResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main")).getConstructor().newInstance();
        plugin.init(description);
        plugin.onEnable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            String[] words = line.split(" ", -1);
            try {
                switch (words[0]) {
                    case "join" -> server.join(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)));
                    case "quit" -> server.quit(words[1]);
                    case "tick" -> server.getScheduler().tick(Long.parseLong(words[1]));
                    case "cmd", "tab" -> {
                        CommandSender sender = words[1].equals("console") ? server.getConsoleSender() : server.getPlayer(words[1]);
                        // A label that is not a command's own name gives null here, and the next
                        // call throws, printed as a stack trace; a server also resolves aliases
                        // and answers unknown commands with a message.
                        Command command = plugin.getCommand(words[2]);
                        String[] arguments = Arrays.copyOfRange(words, 3, words.length);
                        if (words[0].equals("tab")) {
                            System.out.println(command.getTabCompleter().onTabComplete(sender, command, words[2], arguments));
                        } else if (!plugin.onCommand(sender, command, words[2], arguments)) {
                            sender.sendMessage(command.getUsage());
                        }
                    }
                    default -> System.out.println("? join, quit, cmd, tab, tick, stop");
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        plugin.onDisable();
        server.getScheduler().shutdown();
    }
}
