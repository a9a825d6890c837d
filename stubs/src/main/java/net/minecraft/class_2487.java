// Stand-in for Minecraft 1.20.1's NbtCompound, not part of the mod: named values (Byte, Short,
// Integer, Long, Float, Double, String, List and compounds) that toString() writes as SNBT.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps named values in insertion order and writes them as SNBT with keys sorted; unlike
 * Minecraft, whose NbtCompound holds only NbtElement values, put takes any object, and write gives
 * anything but a string, list or boxed number no suffix.
 */
public class class_2487 {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public void put(String key, Object value) {
        entries.put(key, value);
    }

    public Object get(String key) {
        return entries.get(key);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /** Keys are written in sorted order: {Count:1b,id:"minecraft:stone",tag:{Damage:5}}. */
    @Override
    public String toString() {
        StringBuilder snbt = new StringBuilder("{");
        List<String> keys = new ArrayList<>(entries.keySet());
        keys.sort(null);
        for (String key : keys) {
            if (snbt.length() > 1) {
                snbt.append(',');
            }
            snbt.append(key.matches("[A-Za-z0-9._+-]+") ? key : quote(key)).append(':').append(write(entries.get(key)));
        }
        return snbt.append('}').toString();
    }

    private static String write(Object value) {
        if (value instanceof String) {
            return quote((String) value);
        }
        if (value instanceof List) {
            StringBuilder snbt = new StringBuilder("[");
            for (Object element : (List<?>) value) {
                if (snbt.length() > 1) {
                    snbt.append(',');
                }
                snbt.append(write(element));
            }
            return snbt.append(']').toString();
        }
        String suffix = value instanceof Byte ? "b" : value instanceof Short ? "s" : value instanceof Long ? "L"
            : value instanceof Float ? "f" : value instanceof Double ? "d" : "";
        return value + suffix;
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
