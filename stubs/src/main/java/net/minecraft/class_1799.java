// Stand-in for Minecraft 1.20.1's ItemStack, not part of the mod: an item, a count and an NBT tag
// that holds the damage ("Damage"), enchantments ("Enchantments") and custom name ("display.Name").
package net.minecraft;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private static final String[] LEVELS = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    private final class_1792 item;
    private final int count;
    private class_2487 tag;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return count;
    }

    public boolean method_7985() {
        return tag != null && !tag.isEmpty();
    }

    public class_2487 method_7969() {
        return tag;
    }

    public void method_7980(class_2487 tag) {
        this.tag = tag;
    }

    public class_2487 method_7953(class_2487 nbt) {
        nbt.put("id", String.valueOf(class_7923.field_41178.method_10221(item)));
        nbt.put("Count", (byte) count);
        if (method_7985()) {
            nbt.put("tag", tag);
        }
        return nbt;
    }

    /** An unknown id gives the empty stack. */
    public static class_1799 method_7915(class_2487 nbt) {
        Object id = nbt.get("id");
        class_1792 item = id instanceof String ? class_7923.field_41178.method_10223(class_2960.method_12829((String) id)) : null;
        if (item == null) {
            return field_8037;
        }
        Object count = nbt.get("Count");
        class_1799 stack = new class_1799(item, count instanceof Number ? ((Number) count).intValue() : 1);
        if (nbt.get("tag") instanceof class_2487) {
            stack.method_7980((class_2487) nbt.get("tag"));
        }
        return stack;
    }

    /** The custom name, else the item's. */
    public class_2561 method_7964() {
        String customName = customName();
        return class_2561.method_43470(customName != null ? customName : method_7960() ? "Air" : item.getName());
    }

    public boolean method_7938() {
        return customName() != null;
    }

    public boolean method_7963() {
        return item != null && item.getMaxDamage() > 0;
    }

    public int method_7919() {
        Object damage = tag == null ? null : tag.get("Damage");
        return damage instanceof Number ? ((Number) damage).intValue() : 0;
    }

    /**
     * Negative damage is stored as given, whereas the real setDamage stores max(0, damage).
     */
    public void method_7974(int damage) {
        if (tag == null) {
            tag = new class_2487();
        }
        tag.put("Damage", damage);
    }

    public int method_7936() {
        return item == null ? 0 : item.getMaxDamage();
    }

    public boolean method_7958() {
        return !enchantments().isEmpty();
    }

    /** The name and each enchantment; advanced tooltips add the durability when damaged and the id. */
    public List<class_2561> method_7950(class_746 player, class_1836 context) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(method_7964());
        for (Object enchantment : enchantments()) {
            if (enchantment instanceof class_2487) {
                class_2960 id = class_2960.method_12829(String.valueOf(((class_2487) enchantment).get("id")));
                Object level = ((class_2487) enchantment).get("lvl");
                int number = level instanceof Number ? ((Number) level).intValue() : 1;
                String name = id == null ? "?" : class_1792.displayName(id.getPath());
                lines.add(class_2561.method_43470(name + " " + (number >= 1 && number <= LEVELS.length ? LEVELS[number - 1] : Integer.toString(number))));
            }
        }
        if (context.method_8035() && !method_7960()) {
            if (method_7963() && method_7919() > 0) {
                lines.add(class_2561.method_43470("Durability: " + (method_7936() - method_7919()) + " / " + method_7936()));
            }
            lines.add(class_2561.method_43470(class_7923.field_41178.method_10221(item).toString()));
        }
        return lines;
    }

    private List<?> enchantments() {
        Object enchantments = tag == null ? null : tag.get("Enchantments");
        return enchantments instanceof List ? (List<?>) enchantments : Collections.emptyList();
    }

    /** display.Name holds a JSON text such as {"text":"Fang"}. */
    private String customName() {
        Object display = tag == null ? null : tag.get("display");
        Object name = display instanceof class_2487 ? ((class_2487) display).get("Name") : null;
        if (!(name instanceof String)) {
            return null;
        }
        try {
            return JsonParser.parseString((String) name).getAsJsonObject().get("text").getAsString();
        } catch (RuntimeException exception) {
            // On unparseable JSON this stub returns the raw string, while the real getName drops
            // the bad Name and falls back to the item's name.
            return (String) name;
        }
    }
}
