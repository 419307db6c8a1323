// Stand-in for Bukkit's FileConfiguration, written for KeepInvPlus: dotted paths over a YAML file that SnakeYAML reads and writes.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private Map<String, Object> root = new LinkedHashMap<>();

    public void load(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file)) {
            root = new Yaml().load(in);
        }
    }

    public void save(Path file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setDereferenceAliases(true);
        try (Writer out = Files.newBufferedWriter(file)) {
            new Yaml(options).dump(root, out);
        }
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
        }
        // A null value is kept as a key holding null here, unlike Bukkit, where setting null
        // removes the key.
        section.put(keys[keys.length - 1], value);
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    public int getInt(String path) {
        return get(path) instanceof Number value ? value.intValue() : 0;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number value ? value.doubleValue() : 0;
    }

    public List<String> getStringList(String path) {
        // Every element is turned into a string here, while Bukkit keeps only strings, numbers,
        // booleans and characters.
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }
}
