/*
 * Groups item snapshots that look alike into ordered groups, keyed by a length-prefixed string
 * built from each item's visible properties. group walks the list once and skips null or empty
 * items. For each remaining item it uses visualStackKey to find or create a MutableGroup in a
 * LinkedHashMap, so groups come out in the order their keys first appear. Serialized stacks are
 * cut down to their id and components and written as canonical JSON with sorted keys. Command
 * strings are cut at the first space, so differences outside those parts do not split groups.
 */
package com.melmero.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VisualItemStackGrouper {
    private VisualItemStackGrouper() {
    }

    /**
     * Returns a new list even for null or empty input, and the first item seen for each key
     * becomes that group's representative. Example: A (count 3), B (count 2) and A' (count 1),
     * where A' has the same key as A, give two groups: [A, A'] with total 4, then [B] with total
     * 2.
     */
    public static List<VisualItemGroup> group(List<ItemSnapshot> items) {
        if (items == null || items.isEmpty()) {
            return new ArrayList<>();
        }
        Map<String, MutableGroup> groups = new LinkedHashMap<>();
        for (ItemSnapshot item : items) {
            if (item == null || item.isEmpty()) {
                continue;
            }
            String key = visualStackKey(item);
            MutableGroup group = groups.get(key);
            if (group == null) {
                group = new MutableGroup(item);
                groups.put(key, group);
            }
            group.add(item);
        }
        List<VisualItemGroup> result = new ArrayList<>();
        for (MutableGroup group : groups.values()) {
            result.add(group.toGroup());
        }
        return result;
    }

    /**
     * Null gives an empty string. Any other item gives at least eleven segments: eight single
     * fields plus at least one per list. An empty value is written as "0:|".
     */
    public static String visualStackKey(ItemSnapshot item) {
        if (item == null) {
            return "";
        }
        StringBuilder key = new StringBuilder();
        append(key, item.getItemId());
        append(key, normalizedSerializedItemStack(item.getSerializedItemStack()));
        append(key, normalizedCommandItem(item.getCommandItemString()));
        append(key, item.getTagSummary());
        append(key, Integer.toString(item.getDamage()));
        append(key, Integer.toString(item.getMaxDamage()));
        append(key, item.getCustomName());
        append(key, Boolean.toString(item.isEnchanted()));
        appendList(key, item.getEnchantments());
        appendList(key, item.getAttributeModifiers());
        appendList(key, item.getLore());
        return key.toString();
    }

    /**
     * Keeps only the "id" and "components" of a JSON object, so other top-level fields do not
     * change the key. JSON that is not an object is canonicalized whole. Text that Gson fails to
     * parse, which throws a RuntimeException, is used as the trimmed raw text.
     */
    private static String normalizedSerializedItemStack(String serializedItemStack) {
        String text = serializedItemStack == null ? "" : serializedItemStack.trim();
        if (text.isEmpty()) {
            return "";
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) {
                return canonicalJson(element);
            }
            JsonObject object = element.getAsJsonObject();
            JsonObject normalized = new JsonObject();
            if (object.has("id")) {
                normalized.add("id", object.get("id"));
            }
            if (object.has("components")) {
                normalized.add("components", object.get("components"));
            }
            return canonicalJson(normalized);
        } catch (RuntimeException exception) {
            return text;
        }
    }

    /**
     * Keeps only the text before the first space character, so "stone 64" keys as "stone". Tabs
     * and other whitespace inside the text do not split it.
     */
    private static String normalizedCommandItem(String commandItem) {
        String text = commandItem == null ? "" : commandItem.trim();
        if (text.isEmpty()) {
            return "";
        }
        int firstSpace = text.indexOf(' ');
        return firstSpace < 0 ? text : text.substring(0, firstSpace).trim();
    }

    /**
     * Sorts object keys at every depth, so objects whose keys differ only in order give the same
     * string. Array element order is kept, and primitives use Gson's own toString.
     */
    private static String canonicalJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "null";
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            List<String> keys = new ArrayList<>(object.keySet());
            Collections.sort(keys);
            StringBuilder builder = new StringBuilder("{");
            boolean first = true;
            for (String key : keys) {
                if (!first) {
                    builder.append(',');
                }
                first = false;
                builder.append('"').append(escapeJson(key)).append('"').append(':')
                    .append(canonicalJson(object.get(key)));
            }
            return builder.append('}').toString();
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            StringBuilder builder = new StringBuilder("[");
            boolean first = true;
            for (JsonElement child : array) {
                if (!first) {
                    builder.append(',');
                }
                first = false;
                builder.append(canonicalJson(child));
            }
            return builder.append(']').toString();
        }
        return element.toString();
    }

    /**
     * Escapes only backslashes and double quotes. Backslashes are replaced first, so the
     * backslashes added for quotes are not doubled again.
     */
    private static String escapeJson(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * A null or empty list still writes one empty segment, so the list keeps a fixed place in the
     * key.
     */
    private static void appendList(StringBuilder key, List<String> values) {
        if (values == null || values.isEmpty()) {
            append(key, "");
            return;
        }
        for (String value : values) {
            append(key, value);
        }
    }

    // Length-prefixed so that values containing separators cannot collide.
    private static void append(StringBuilder key, String value) {
        // Values are trimmed, so values that differ only in outer whitespace share a segment. For
        // example, " ab|c " is written as "4:ab|c|".
        String safeValue = value == null ? "" : value.trim();
        key.append(safeValue.length()).append(':').append(safeValue).append('|');
    }

    /**
     * Collects the items for one key. The representative is set once when the group is created,
     * and group() also calls add on that same item, so it is counted among the items too.
     */
    private static final class MutableGroup {
        private final ItemSnapshot representative;
        private final List<ItemSnapshot> items = new ArrayList<>();
        private int totalCount;

        private MutableGroup(ItemSnapshot representative) {
            this.representative = representative;
        }

        private void add(ItemSnapshot item) {
            items.add(item);
            // Negative counts add nothing: counts 5, -2 and 3 give a total of 8.
            totalCount += Math.max(0, item.getCount());
        }

        private VisualItemGroup toGroup() {
            return new VisualItemGroup(representative, items, totalCount);
        }
    }
}
