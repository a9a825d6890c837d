// Stand-in for Minecraft 1.20.1's Text, not part of the mod: literal or translatable text with
// appended parts. Translatable keys resolve from the assets/<mod id>/lang/en_us.json of each mod
// on the class path, "%s" filled in order; a missing key shows as the key.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.impl.StandInClient;

/**
 * getString joins this text's own string with each sibling's, in order; the translation table is
 * loaded once, on first use, from en_us files only. Arguments go through String.format, so a
 * pattern is read as a Java format string, which Minecraft's own %s handling does not do, and a
 * pattern that String.format rejects shows unfilled.
 */
public class class_2561 {
    private static Map<String, String> translations;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();

    private class_2561(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null, new Object[0]);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(null, key, args);
    }

    public class_2561 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_2561 method_27661() {
        class_2561 copy = new class_2561(literal, key, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    public String getString() {
        StringBuilder text = new StringBuilder(key == null ? literal : translate());
        for (class_2561 sibling : siblings) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    private String translate() {
        String pattern = translations().get(key);
        if (pattern == null) {
            return key;
        }
        Object[] values = new Object[args.length];
        for (int index = 0; index < args.length; index++) {
            values[index] = args[index] instanceof class_2561 ? ((class_2561) args[index]).getString() : String.valueOf(args[index]);
        }
        try {
            return String.format(Locale.ROOT, pattern, values);
        } catch (IllegalFormatException exception) {
            return pattern;
        }
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            Map<String, String> loaded = new HashMap<>();
            try {
                ClassLoader loader = class_2561.class.getClassLoader();
                for (JsonObject mod : StandInClient.modFiles()) {
                    Enumeration<URL> languages = loader.getResources("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
                    while (languages.hasMoreElements()) {
                        try (Reader reader = new InputStreamReader(languages.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                .forEach(entry -> loaded.put(entry.getKey(), entry.getValue().getAsString()));
                        }
                    }
                }
            } catch (IOException exception) {
                throw new IllegalStateException("Could not read the language files", exception);
            }
            translations = loaded;
        }
        return translations;
    }
}
