/*
 * Suggests the first argument of the joinsound command from four fixed subcommands, choosing by
 * the first letter typed.
 */
package it.seldevo.joinsound;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class autocopletamentoTab implements TabCompleter {
  @Override
  public List<String> onTabComplete(CommandSender commandSender, Command command, String alias, String[] args) {
    if (args.length == 1) {
      List<String> comandi = new ArrayList<>();
      // An empty argument offers all four; otherwise only the first letter counts and the match is
      // case-sensitive, so "rx" still offers reload while "R" offers nothing.
      if (args[0].equalsIgnoreCase("")) {
        comandi.add("reload");
        comandi.add("help");
        comandi.add("normalJoin");
        comandi.add("firstJoin");
      } else if (args[0].startsWith("r")) {
        comandi.add("reload");
      } else if (args[0].startsWith("h")) {
        comandi.add("help");
      } else if (args[0].startsWith("n")) {
        comandi.add("normalJoin");
      } else if (args[0].startsWith("f")) {
        comandi.add("firstJoin");
      }


      return comandi;
    }

    return null;
  }
}
