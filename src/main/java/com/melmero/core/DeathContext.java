/*
 * Identifies the world or server a death belongs to as an immutable triple of type, id and display
 * name. The factory methods pick the type and build the id as the lowercase type, a colon and a
 * normalised key, so names that differ only in case or spacing share one id. fromRecord and
 * matches connect contexts to DeathRecord. A record with stored context is compared by id, while a
 * record without it is compared by normalised world-or-server name against the display name. The
 * constructor repairs every field, so no getter returns null or blank text.
 */
package com.melmero.core;

import java.util.Locale;
import java.util.Objects;

/**
 * Represents the context where a death occurred.
 * <p>
 * - MULTIPLAYER: Server identified by its address
 * - SINGLEPLAYER: Singleplayer world identified by its name
 * - LEGACY: Records without a stored context
 * </p>
 *
 * <p>
 * Used for filtering death records by world or server.
 * </p>
 */
public final class DeathContext {
    public static final String TYPE_SINGLEPLAYER = "SINGLEPLAYER";
    public static final String TYPE_MULTIPLAYER = "MULTIPLAYER";
    public static final String TYPE_LEGACY = "LEGACY";

    /**
     * Fallback display name. Its normalised form equals the "unknown" key that normalizeKey
     * returns for blank input.
     */
    private static final String UNKNOWN = "Unknown";

    private final String contextType;
    private final String contextId;
    private final String displayName;

    /**
     * An unrecognised type becomes LEGACY. A blank id is rebuilt from the raw display name, and a
     * blank display name becomes Unknown.
     */
    private DeathContext(String contextType, String contextId, String displayName) {
        this.contextType = safeType(contextType);
        this.contextId = safeText(contextId).isEmpty() ? buildContextId(this.contextType, displayName) : safeText(contextId);
        this.displayName = safeText(displayName).isEmpty() ? UNKNOWN : safeText(displayName);
    }

    public static DeathContext singleplayer(String worldName) {
        String displayName = safeText(worldName).isEmpty() ? UNKNOWN : safeText(worldName);
        return new DeathContext(TYPE_SINGLEPLAYER, buildContextId(TYPE_SINGLEPLAYER, displayName), displayName);
    }

    public static DeathContext multiplayer(String serverAddress) {
        return multiplayer(serverAddress, serverAddress);
    }

    public static DeathContext multiplayer(String serverAddress, String displayName) {
        // The address is the id key. When the address is blank, the display name serves as the
        // key, and a blank display name falls back to the key. If both are blank, the id is
        // multiplayer:unknown and the display name is Unknown.
        String key = safeText(serverAddress).isEmpty() ? displayName : serverAddress;
        String safeDisplay = safeText(displayName).isEmpty() ? key : displayName;
        return new DeathContext(TYPE_MULTIPLAYER, buildContextId(TYPE_MULTIPLAYER, key), safeDisplay);
    }

    public static DeathContext legacy(String displayName) {
        String safeDisplay = safeText(displayName).isEmpty() ? UNKNOWN : safeText(displayName);
        return new DeathContext(TYPE_LEGACY, buildContextId(TYPE_LEGACY, safeDisplay), safeDisplay);
    }

    public static DeathContext fromStored(String contextType, String contextId, String displayName) {
        // When both the id and the name are blank, the stored type is ignored and the result is
        // the legacy:unknown context.
        if (safeText(contextId).isEmpty() && safeText(displayName).isEmpty()) {
            return legacy("");
        }
        return new DeathContext(contextType, contextId, displayName);
    }

    public static DeathContext fromRecord(DeathRecord record) {
        if (record == null) {
            return legacy("");
        }
        if (record.hasStoredContext()) {
            return fromStored(record.getContextType(), record.getContextId(), record.getContextDisplayName());
        }
        return legacy(record.getWorldOrServerName());
    }

    public boolean matches(DeathRecord record) {
        if (record == null) {
            return false;
        }
        if (record.hasStoredContext()) {
            // Records with stored context match by exact id only, regardless of display name.
            return getContextId().equals(record.getContextId());
        }
        String legacyName = safeText(record.getWorldOrServerName());
        if (legacyName.isEmpty()) {
            // A record with no name matches only legacy:unknown, which is the context fromRecord
            // builds for such a record.
            return TYPE_LEGACY.equals(getContextType()) && getContextId().equals(buildContextId(TYPE_LEGACY, UNKNOWN));
        }
        // The type is ignored here. A singleplayer context named "My World" matches a legacy
        // record named "my  world", since both normalise to my_world.
        return normalizeKey(legacyName).equals(normalizeKey(getDisplayName()));
    }

    public String getContextType() {
        return contextType;
    }

    public String getContextId() {
        return contextId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isSingleplayer() {
        return TYPE_SINGLEPLAYER.equals(contextType);
    }

    public boolean isMultiplayer() {
        return TYPE_MULTIPLAYER.equals(contextType);
    }

    public boolean isLegacy() {
        return TYPE_LEGACY.equals(contextType);
    }

    private static String buildContextId(String type, String key) {
        // For example, ("SINGLEPLAYER", " New World! ") gives singleplayer:new_world.
        return safeType(type).toLowerCase(Locale.ROOT) + ":" + normalizeKey(key);
    }

    private static String safeType(String value) {
        String type = safeText(value).toUpperCase(Locale.ROOT);
        // A null or unknown type maps to LEGACY, so buildContextId always produces one of three
        // prefixes.
        if (TYPE_SINGLEPLAYER.equals(type) || TYPE_MULTIPLAYER.equals(type) || TYPE_LEGACY.equals(type)) {
            return type;
        }
        return TYPE_LEGACY;
    }

    private static String normalizeKey(String value) {
        String text = safeText(value).toLowerCase(Locale.ROOT);
        if (text.isEmpty()) {
            return "unknown";
        }
        // Keeps letters, digits, '.', '-' and ':' and collapses each run of any other characters
        // into a single underscore.
        StringBuilder builder = new StringBuilder();
        boolean lastWasSeparator = false;
        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            if (Character.isLetterOrDigit(character) || character == '.' || character == '-' || character == ':') {
                builder.append(character);
                lastWasSeparator = false;
            } else if (!lastWasSeparator) {
                builder.append('_');
                lastWasSeparator = true;
            }
        }
        String normalized = builder.toString();
        // Strips the edge underscores left by leading or trailing punctuation. Input made only of
        // such characters, such as "!!!", ends up empty and returns "unknown".
        while (normalized.startsWith("_")) {
            normalized = normalized.substring(1);
        }
        while (normalized.endsWith("_")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized.isEmpty() ? "unknown" : normalized;
    }

    private static String safeText(String value) {
        return value == null ? "" : value.trim();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof DeathContext)) {
            return false;
        }
        DeathContext that = (DeathContext) object;
        // Compares all three fields, so two contexts with the same id but different display names
        // are not equal, even though matches() relies on the id alone.
        return Objects.equals(contextType, that.contextType)
                && Objects.equals(contextId, that.contextId)
                && Objects.equals(displayName, that.displayName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contextType, contextId, displayName);
    }
}
