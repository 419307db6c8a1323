/*
 * On enable, writes the default config.yml when none exists so the load that follows has values,
 * loads it into the KipConfig that getKipConfig returns, and sends the kip command and its tab
 * completion to one KipCommand.
 */
package com.jalrotix.mc.keepinvplus;

import com.jalrotix.mc.keepinvplus.commands.KipCommand;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class Keepinvplus extends JavaPlugin {

    private KipConfig kipConfig;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        kipConfig = new KipConfig(this);
        kipConfig.load();

        KipCommand kip = new KipCommand(this);
        PluginCommand command = getCommand("kip");
        command.setExecutor(kip);
        command.setTabCompleter(kip);
    }

    public KipConfig getKipConfig() {
        return kipConfig;
    }
}
