// Stand-in for Bukkit's JavaPlugin, written for KeepInvPlus: the members it calls, with its config.yml
// kept in plugins/<name from plugin.yml>/ under the server's folder. The console stand-in starts it.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private Path dataFolder;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    void init(Path dataFolder, Map<String, PluginCommand> commands) {
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public void onEnable() {
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Any read error throws here, whereas Bukkit logs it and keeps an empty config with the jar's
     * config.yml as defaults.
     */
    public void reloadConfig() {
        config = new FileConfiguration();
        try {
            config.load(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Write errors throw here; Bukkit only logs them.
     */
    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        if (Files.exists(configFile())) return;
        try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
            Files.createDirectories(dataFolder);
            Files.copy(defaults, configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path configFile() {
        return dataFolder.resolve("config.yml");
    }
}
