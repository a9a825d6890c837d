// Stand-in for Minecraft 1.20.1's Registry, not part of the mod: values by identifier and back.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    public void register(class_2960 id, T value) {
        byId.put(id, value);
        ids.put(value, id);
    }

    /** Null for an unknown or null identifier. */
    public T method_10223(class_2960 id) {
        return id == null ? null : byId.get(id);
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }
}
