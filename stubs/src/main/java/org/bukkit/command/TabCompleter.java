// Stand-in for Bukkit's TabCompleter, written for KeepInvPlus.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
