// Stand-in for Bukkit's Command, written for KeepInvPlus: the type its executor is handed.
package org.bukkit.command;

public abstract class Command {
}
