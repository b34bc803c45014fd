// Stand-in for Bukkit's YamlConfiguration, not the real API: read by snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    // An empty configuration when the file is missing or empty, as Bukkit does
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            Map<String, Object> loaded = new Yaml().load(Files.readString(file.toPath()));
            if (loaded != null) config.map.putAll(loaded);
        } catch (IOException ignored) {
            // nothing to read
        }
        return config;
    }
}
