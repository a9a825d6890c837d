/*
 * Reads and writes death history and config as pretty-printed UTF-8 JSON through one Gson instance
 * that carries adapters for Instant and DimensionId. The save methods create missing parent
 * directories and overwrite the target file. The plain loaders treat a missing, zero-length or
 * JSON-null file as an empty history or the default config. The recovery variants wrap those
 * loaders: when a JsonParseException or IllegalStateException is raised, they copy the unreadable
 * file to a ".bak" sibling and return a result flagged as recovered instead of throwing, and
 * config recovery also rewrites the file with defaults. Errors from opening or sizing the file
 * still propagate.
 */
package com.melmero.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gson-based JSON persistence helper for death history and config files.
 *
 * <p>History files use a small versioned wrapper and config files serialize
 * {@link ConfigData} directly. Loading a missing or empty history file returns
 * an empty list.</p>
 */
public class JsonStorageService {

    /**
     * Written into each history file; loadHistory reads the records without comparing this value.
     */
    public static final int HISTORY_SCHEMA_VERSION = 1;

    /**
     * One shared instance, so Instant and DimensionId fields are written and read as plain strings
     * in both history and config files.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Instant.class, new InstantAdapter())
            .registerTypeAdapter(DimensionId.class, new DimensionIdAdapter())
            .setPrettyPrinting()
            .create();

    /**
     * A null list is written as an empty record list; otherwise the records are copied into the
     * versioned wrapper before serializing.
     */
    public void saveHistory(Path path, List<DeathRecord> records) throws IOException {
        ensureParent(path);
        HistoryFile file = new HistoryFile();
        file.schemaVersion = HISTORY_SCHEMA_VERSION;
        file.records = records == null ? Collections.<DeathRecord>emptyList() : new ArrayList<>(records);

        // Files.newBufferedWriter without options creates the file or truncates an existing one,
        // so the previous content is replaced.
        try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            gson.toJson(file, writer);
        }
    }

    public List<DeathRecord> loadHistory(Path path) throws IOException {
        if (path == null || !Files.exists(path)) {
            return Collections.emptyList();
        }
        // An empty file is handled the same way as a missing one, before Gson sees it.
        if (Files.size(path) == 0L) {
            return Collections.emptyList();
        }

        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            // Malformed JSON throws JsonParseException or one of its subclasses, which propagates
            // from here; only loadHistoryWithRecovery turns it into a result.
            HistoryFile file = gson.fromJson(reader, HistoryFile.class);
            if (file == null || file.records == null) {
                return Collections.emptyList();
            }
            // Returns a new mutable list, so callers can change it without touching the parsed
            // wrapper.
            return new ArrayList<>(file.records);
        }
    }

    /**
     * On a parse failure, the history file is left in place and an empty list is returned with
     * recovered set to true; if the backup copy also fails, its message is appended to the error
     * and the backup path stays null.
     */
    public HistoryLoadResult loadHistoryWithRecovery(Path path) throws IOException {
        try {
            return HistoryLoadResult.loaded(loadHistory(path));
        } catch (JsonParseException | IllegalStateException exception) {
            Path backupPath = null;
            String errorMessage = exception.getMessage();
            try {
                backupPath = backupCorruptFile(path);
            } catch (IOException backupException) {
                errorMessage = errorMessage + "; backup failed: " + backupException.getMessage();
            }
            return HistoryLoadResult.recovered(Collections.<DeathRecord>emptyList(), backupPath, errorMessage);
        }
    }

    /**
     * A null config is replaced by defaults, and validate runs before every write, just as it runs
     * after every load.
     */
    public void saveConfig(Path path, ConfigData config) throws IOException {
        ensureParent(path);
        ConfigData safeConfig = config == null ? ConfigData.defaultConfig() : config;
        safeConfig.validate();

        try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            gson.toJson(safeConfig, writer);
        }
    }

    public ConfigData loadConfig(Path path) throws IOException {
        // A missing, zero-length or JSON-null file yields a fresh default config rather than an
        // error.
        if (path == null || !Files.exists(path) || Files.size(path) == 0L) {
            return ConfigData.defaultConfig();
        }

        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            ConfigData config = gson.fromJson(reader, ConfigData.class);
            if (config == null) {
                return ConfigData.defaultConfig();
            }
            // If validate throws IllegalStateException, loadConfigWithRecovery handles it the same
            // way as corrupt JSON.
            config.validate();
            return config;
        }
    }

    /**
     * The backup is attempted first, then the defaults are written over the original file so the
     * next plain load succeeds; an IOException from that save is not caught and propagates.
     */
    public ConfigLoadResult loadConfigWithRecovery(Path path) throws IOException {
        try {
            return ConfigLoadResult.loaded(loadConfig(path));
        } catch (JsonParseException | IllegalStateException exception) {
            Path backupPath = null;
            String errorMessage = exception.getMessage();
            try {
                backupPath = backupCorruptFile(path);
            } catch (IOException backupException) {
                errorMessage = errorMessage + "; backup failed: " + backupException.getMessage();
            }
            ConfigData defaultConfig = ConfigData.defaultConfig();
            saveConfig(path, defaultConfig);
            return ConfigLoadResult.recovered(defaultConfig, backupPath, errorMessage);
        }
    }

    /**
     * A null path throws IllegalArgumentException; a bare file name has no parent, so no directory
     * is created.
     */
    private static void ensureParent(Path path) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException("path cannot be null");
        }
        Path parent = path.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
    }

    /**
     * For "history.json", the copy goes to "history.json.bak" next to it, replacing any earlier
     * backup, so only the most recent unreadable copy is kept; a missing file returns null.
     */
    private static Path backupCorruptFile(Path path) throws IOException {
        if (path == null || !Files.exists(path)) {
            return null;
        }

        Path backupPath = path.resolveSibling(path.getFileName().toString() + ".bak");
        Files.copy(path, backupPath, StandardCopyOption.REPLACE_EXISTING);
        return backupPath;
    }

    /**
     * Result of loading history with defensive recovery from corrupt JSON.
     */
    public static class HistoryLoadResult {
        private final List<DeathRecord> records;
        private final boolean recoveredFromCorruption;
        private final Path backupPath;
        private final String errorMessage;

        private HistoryLoadResult(List<DeathRecord> records, boolean recoveredFromCorruption,
                                  Path backupPath, String errorMessage) {
            // The factories guarantee a non-null list, which is copied and wrapped so the result
            // cannot be changed.
            this.records = Collections.unmodifiableList(new ArrayList<>(records));
            this.recoveredFromCorruption = recoveredFromCorruption;
            this.backupPath = backupPath;
            this.errorMessage = errorMessage;
        }

        /**
         * A normal load carries no backup path and an empty error message.
         */
        public static HistoryLoadResult loaded(List<DeathRecord> records) {
            return new HistoryLoadResult(records == null ? Collections.<DeathRecord>emptyList() : records,
                    false, null, "");
        }

        public static HistoryLoadResult recovered(List<DeathRecord> records, Path backupPath, String errorMessage) {
            return new HistoryLoadResult(records == null ? Collections.<DeathRecord>emptyList() : records,
                    true, backupPath, errorMessage == null ? "" : errorMessage);
        }

        public List<DeathRecord> getRecords() {
            return records;
        }

        public boolean isRecoveredFromCorruption() {
            return recoveredFromCorruption;
        }

        public Path getBackupPath() {
            return backupPath;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Result of loading config with recovery fallback to defaults.
     */
    public static class ConfigLoadResult {
        private final ConfigData config;
        private final boolean recoveredFromCorruption;
        private final Path backupPath;
        private final String errorMessage;

        private ConfigLoadResult(ConfigData config, boolean recoveredFromCorruption,
                                 Path backupPath, String errorMessage) {
            // A null config is replaced by defaults, so getConfig never returns null and the error
            // message is never null.
            this.config = config == null ? ConfigData.defaultConfig() : config;
            this.recoveredFromCorruption = recoveredFromCorruption;
            this.backupPath = backupPath;
            this.errorMessage = errorMessage == null ? "" : errorMessage;
        }

        public static ConfigLoadResult loaded(ConfigData config) {
            return new ConfigLoadResult(config, false, null, "");
        }

        public static ConfigLoadResult recovered(ConfigData config, Path backupPath, String errorMessage) {
            return new ConfigLoadResult(config, true, backupPath, errorMessage);
        }

        public ConfigData getConfig() {
            return config;
        }

        public boolean isRecoveredFromCorruption() {
            return recoveredFromCorruption;
        }

        public Path getBackupPath() {
            return backupPath;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Defines the on-disk shape as an object with schemaVersion and records; the field
     * initializers apply when a key is absent, while an explicit JSON null for records is handled
     * in loadHistory.
     */
    private static class HistoryFile {
        private int schemaVersion = HISTORY_SCHEMA_VERSION;
        private List<DeathRecord> records = new ArrayList<>();
    }

    /**
     * Uses the ISO-8601 text of Instant.toString(), which Instant.parse reads back. JSON null maps
     * to null in both directions. Text that does not parse is a JsonParseException, as for any
     * other malformed JSON.
     */
    private static class InstantAdapter extends TypeAdapter<Instant> {
        @Override
        public void write(JsonWriter out, Instant value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.value(value.toString());
        }

        @Override
        public Instant read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                return Instant.parse(in.nextString());
            } catch (DateTimeParseException exception) {
                throw new JsonParseException(exception);
            }
        }
    }

    /**
     * Writes the dimension's getValue text and reads it back through DimensionId.parse, with null
     * mapped to JSON null in both directions; whatever parse throws on bad text is passed through
     * unchanged.
     */
    private static class DimensionIdAdapter extends TypeAdapter<DimensionId> {
        @Override
        public void write(JsonWriter out, DimensionId value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.value(value.getValue());
        }

        @Override
        public DimensionId read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return DimensionId.parse(in.nextString());
        }
    }
}
