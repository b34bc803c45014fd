// Stand-in for Bukkit's PersistentDataContainer, not the real API: values by "namespace:key".
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Stores the value as given and ignores the type, which Bukkit uses to convert the value.
     */
    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key.toString(), value);
    }

    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        return type.type().cast(values.get(key.toString()));
    }

    public Map<String, Object> getValues() { return values; }
}
