/*
 * Checks the rules the mod's features rest on. It covers JSON round-trips and corruption recovery
 * for history and config, matching deaths to a world or server context, keeping history ordered
 * and bounded, waypoint direction and distance, and grouping equal item stacks. Each test builds
 * its data directly, reusing CoreLibraryTest's item and record factories; diedAt adds control over
 * the death time and world name. File tests write only inside a JUnit temp directory.
 */
package com.melmero.core;

import static com.melmero.core.CoreLibraryTest.item;
import static com.melmero.core.CoreLibraryTest.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules that the mod's jobs rest on.
 */
class CoreRulesTest {
    /**
     * JUnit Jupiter makes a new test instance per method by default, so each test gets its own
     * service.
     */
    private final JsonStorageService storage = new JsonStorageService();

    /**
     * Only the instant and the world name vary; position, XP 3 and the empty lists stay fixed, so
     * tests can order deaths by time and group them by world.
     */
    private static DeathRecord diedAt(String instant, String world) {
        return new DeathRecord(new Position3D(1, 2, 3), DimensionId.OVERWORLD, Instant.parse(instant), world,
            Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), 3, false);
    }

    @Test
    void historyAndConfigSurviveSavingAndLoading(@TempDir Path dir) throws IOException {
        // Null armor and hands must survive saving as well as the filled inventory.
        DeathRecord death = record(new Position3D(10.5, -0.5, -3.2), DimensionId.NETHER, true, 7,
            Collections.singletonList(item("minecraft:stone", 3, "inventory.1")), null, null);
        Path history = dir.resolve("nested/death_history.json");
        // The nested folder does not exist yet, so saving has to create the parent directory.
        storage.saveHistory(history, Collections.singletonList(death));
        List<DeathRecord> loaded = storage.loadHistory(history);
        // Equality with the saved list requires each field DeathRecord.equals compares to be
        // written and read back.
        assertEquals(Collections.singletonList(death), loaded);
        // -0.5 still floors to block -1 after loading, so the raw double was kept rather than a
        // rounded block.
        assertEquals(-1, loaded.get(0).getPosition().getBlockY());
        // Pins the file layout: the double is written as 10.5 with a space after the colon.
        assertTrue(Files.readString(history).contains("\"x\": 10.5"));

        ConfigData config = new ConfigData();
        config.setCheatMode(true);
        // 3000 is a value the settings test later shows as coming from the file; here it only has
        // to round-trip.
        config.setWorldMarkerMaxDistance(3000);
        Path configPath = dir.resolve("config.json");
        storage.saveConfig(configPath, config);
        ConfigData reloaded = storage.loadConfig(configPath);
        assertTrue(reloaded.isCheatMode());
        assertEquals(3000, reloaded.getWorldMarkerMaxDistance());
    }

    @Test
    void corruptFilesAreBackedUpAndReplaced(@TempDir Path dir) throws IOException {
        Path history = dir.resolve("death_history.json");
        Files.writeString(history, "{ not json", StandardCharsets.UTF_8);
        JsonStorageService.HistoryLoadResult historyResult = storage.loadHistoryWithRecovery(history);
        assertTrue(historyResult.isRecoveredFromCorruption());
        // Recovery reports the corruption and returns no records instead of throwing.
        assertTrue(historyResult.getRecords().isEmpty());
        // The bad bytes are copied unchanged to a .bak file next to the original.
        assertEquals("{ not json", Files.readString(dir.resolve("death_history.json.bak")));
        // Valid JSON whose diedAt cannot be parsed still counts as corrupt, so recovery covers bad
        // values as well as bad syntax.
        Files.writeString(history, "{\"records\": [{\"diedAt\": \"yesterday\"}]}", StandardCharsets.UTF_8);
        assertTrue(storage.loadHistoryWithRecovery(history).isRecoveredFromCorruption());

        Path config = dir.resolve("config.json");
        Files.writeString(config, "[1, 2", StandardCharsets.UTF_8);
        JsonStorageService.ConfigLoadResult configResult = storage.loadConfigWithRecovery(config);
        assertTrue(configResult.isRecoveredFromCorruption());
        // Config recovery backs up the same way as history.
        assertEquals("[1, 2", Files.readString(dir.resolve("config.json.bak")));
        // A plain loadConfig afterwards returns a config with cheatMode off.
        assertFalse(storage.loadConfig(config).isCheatMode());
    }

    @Test
    void contextsMatchStoredIdsOrLegacyNames() {
        DeathContext alpha = DeathContext.singleplayer("My World");
        // Stores the world name and the alpha context together, as a newly saved death would.
        DeathRecord stored = new DeathRecord(new Position3D(), DimensionId.OVERWORLD, Instant.EPOCH, "My World", alpha,
            null, null, null, null, false, 1L, 1L);
        // The id is a type prefix plus the name lower-cased with spaces as underscores.
        assertEquals("singleplayer:my_world", alpha.getContextId());
        assertTrue(alpha.matches(stored));
        // The same name under the multiplayer type does not match, so the type is part of the
        // match.
        assertFalse(DeathContext.multiplayer("my world").matches(stored));
        // A longer name fails, so names are not matched by prefix.
        assertFalse(DeathContext.singleplayer("My World 2").matches(stored));

        // A record without a stored context has only its world name to match on.
        DeathRecord legacy = diedAt("2026-01-01T00:00:00Z", "My  World!");
        // legacy("my world") matches "My  World!", so legacy matching ignores case, the
        // exclamation mark and the doubled space.
        assertTrue(DeathContext.legacy("my world").matches(legacy));
        // A singleplayer context does not fall back to the name for such a record.
        assertFalse(DeathContext.singleplayer("My  World!").matches(legacy));
        // An empty legacy name matches a record built with the no-argument constructor.
        assertTrue(DeathContext.legacy("").matches(new DeathRecord()));
        // The multiplayer id comes from the lower-cased host and port; the display name "Server"
        // does not appear in it.
        assertEquals("multiplayer:host-1:25565", DeathContext.multiplayer("Host-1:25565", "Server").getContextId());
    }

    @Test
    void historyKeepsTheNewestDeathsFirst() {
        DeathRecord oldest = diedAt("2026-01-01T00:00:00Z", "A");
        DeathRecord middle = diedAt("2026-01-02T00:00:00Z", "B");
        DeathRecord newest = diedAt("2026-01-03T00:00:00Z", "A");
        DeathHistoryManager manager = new DeathHistoryManager(2);
        // The input is unordered and over the limit of 2, so replaceAll sorts newest first and
        // drops the oldest.
        manager.replaceAll(new ArrayList<>(Arrays.asList(middle, newest, oldest)));
        assertEquals(Arrays.asList(newest, middle), manager.getRecords());
        // Only kept records are searched: oldest is also in world A but was already dropped.
        assertEquals(Collections.singletonList(newest), manager.getRecordsForContext(DeathContext.legacy("a")));

        manager.setMaxRecords(3);
        // With room for three, re-adding oldest makes it the latest, so addRecord puts the new
        // record first regardless of its timestamp.
        manager.addRecord(oldest);
        assertEquals(oldest, manager.getLatest().get());
        // A limit of 0 still keeps one record, the most recently added.
        manager.setMaxRecords(0);
        assertEquals(Collections.singletonList(oldest), manager.getRecords());
        // removeById reports whether it removed anything, so a second call with the same id
        // returns false.
        assertTrue(manager.removeById(oldest.getId()));
        assertFalse(manager.removeById(oldest.getId()));
    }

    @Test
    void waypointGivesDirectionAndDistance() {
        Position3D origin = new Position3D(0.5, 64, 0.5);
        // North is negative z: a target 20.5 blocks toward -z reads N.
        assertEquals("N", WaypointMath.approximateDirection(origin, new Position3D(0.5, 64, -20)));
        // The two-argument form takes dx and dz directly, so +x with -z is NE.
        assertEquals("NE", WaypointMath.approximateDirection(1, -1));
        // dx -19.5, dz 16.8 lies about 41 degrees from -x toward +z, past the half-way point to
        // the diagonal, so it reads SW.
        assertEquals("SW", WaypointMath.approximateDirection(-19.5, 16.8));
        assertEquals("W", WaypointMath.approximateDirection(-5, 0));
        // A zero offset has no direction and reads "?".
        assertEquals("?", WaypointMath.approximateDirection(0, 0));
        assertEquals(5L, WaypointMath.distanceBlocks(new Position3D(0, 0, 0), new Position3D(3, 0, 4)));
        // sqrt(2² + 3² + 6²) = sqrt(49) = 7, so y counts in the distance.
        assertEquals(7L, WaypointMath.distanceBlocks(new Position3D(0, 0, 0), new Position3D(2, 3, 6)));
    }

    @Test
    void equalStacksGroupWithSummedCounts() {
        // Two plain stone stacks that differ only in count, slot, slot index and serialized text.
        ItemSnapshot stone = new ItemSnapshot("minecraft:stone", "Stone", 32, "inventory.5", "", 5, "inventory", null, null,
            null, null, null, null, "", null, false, "minecraft:stone", 1201, "{Count:32b,id:\"minecraft:stone\"}");
        ItemSnapshot moreStone = new ItemSnapshot("minecraft:stone", "Stone", 10, "inventory.20", "", 20, "inventory", null, null,
            null, null, null, null, "", null, false, "minecraft:stone", 1201, "{Count:10b,id:\"minecraft:stone\"}");
        // Same item id, but the custom name and tag must keep it out of the plain stone group.
        ItemSnapshot namedStone = new ItemSnapshot("minecraft:stone", "Rock", 1, "inventory.6", "{display:{Name:'{\"text\":\"Rock\"}'}}",
            6, "inventory", null, null, null, null, null, null, "Rock", null, false, "minecraft:stone", 1201, "");
        ItemSnapshot sword = item("minecraft:diamond_sword", 1, "inventory.0");

        // The null entry and the air stack are left out of every group.
        List<VisualItemGroup> groups = VisualItemStackGrouper.group(Arrays.asList(sword, stone, null, namedStone, moreStone, item("minecraft:air", 1, "inventory.9")));
        assertEquals(3, groups.size());
        // Groups keep first-seen order: the sword, then the plain stone, then the named stone.
        assertEquals(sword, groups.get(0).getRepresentative());
        // The plain stones sum to 32 + 10 = 42 and keep input order inside the group.
        assertEquals(42, groups.get(1).getTotalCount());
        assertEquals(Arrays.asList(stone, moreStone), groups.get(1).getItems());
        assertEquals(1, groups.get(2).getTotalCount());
    }
}
