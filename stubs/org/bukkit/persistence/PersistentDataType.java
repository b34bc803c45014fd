// Stand-in for Bukkit's PersistentDataType, not the real API: the Java type a value is read as.
package org.bukkit.persistence;

/**
 * Holds only the class; Bukkit's interface also converts to and from a primitive type.
 */
public record PersistentDataType<T>(Class<T> type) {

    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
}
