// Stand-in for Bukkit's FileConfiguration, not the real API: saved as YAML by snakeyaml, items as plain maps.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    public FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // This stub does not create missing parent folders as Bukkit does, so it throws an
        // IOException when they are absent.
        Files.writeString(file.toPath(), new Yaml(options).dump(plain(map)));
    }

    private static Object plain(Object value) {
        if (value instanceof ItemStack item) return item.serialize();
        if (!(value instanceof Map<?, ?> section)) return value;
        Map<Object, Object> copy = new LinkedHashMap<>();
        section.forEach((key, child) -> copy.put(key, plain(child)));
        return copy;
    }
}
