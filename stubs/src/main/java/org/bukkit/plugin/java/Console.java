// Stand-in for the Minecraft server and its console, written for KeepInvPlus: not the server's code.
// It loads one plug-in (its jar or classes folder) as a server would: plugin.yml, the main class, onEnable().
// Then each line on standard input runs as a command of the console sender, which has every permission;
// a line ending in a Tab prints the tab completions for what stands before it.
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public final class Console implements CommandSender {
    private final Map<String, PluginCommand> commands = new HashMap<>();

    @SuppressWarnings("unchecked")
    public Console(Path plugin, Path serverFolder) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {plugin.toUri().toURL()}, Console.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        ((Map<String, ?>) description.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand()));
        JavaPlugin main = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        main.init(serverFolder.resolve("plugins").resolve((String) description.get("name")), commands);
        // No onLoad() call first, as a server makes.
        main.onEnable();
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Console console = new Console(Path.of(args[0]), Path.of(""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.endsWith("\t")) {
                System.out.println(String.join(" ", console.complete(console, line.substring(0, line.length() - 1))));
            } else {
                console.dispatch(console, line);
            }
        }
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = words(line.strip());
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public List<String> complete(CommandSender sender, String line) {
        String[] words = words(line);
        PluginCommand command = commands.get(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private static String[] words(String line) {
        return line.replaceFirst("^/", "").split(" ", -1);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(message.replaceAll("§.", ""));
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
