// Stand-in for Bukkit's CommandSender, written for KeepInvPlus: only the members it calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);
}
