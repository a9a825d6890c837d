/*
 * Polls the client each tick to catch the moment the player stops being alive, then stores the
 * snapshot from the last living tick as a death record. tick keeps three fields in step: the
 * latest living snapshot, whether the previous tick was alive, and whether the current death is
 * already handled. Because of them, one death yields at most one record however many ticks it
 * lasts. History lives in a DeathHistoryManager that initialize loads from JSON and save rewrites
 * whole. Deletions and new deaths persist at once, and a new death can enable the waypoint and
 * post a chat message.
 */
package com.melmero.fabric;

import com.melmero.core.DeathContext;
import com.melmero.core.DeathHistoryManager;
import com.melmero.core.DeathRecord;
import com.melmero.core.JsonStorageService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_418;

import org.slf4j.Logger;

/**
 * Detects death transitions and persists captured death records.
 */
final class FabricDeathTracker {
    private final JsonStorageService storage = new JsonStorageService();
    private final Path historyPath;
    private final FabricConfigManager configManager;
    private final ActiveDeathWaypoint waypointManager;
    private final Logger logger;
    private final DeathHistoryManager history;

    /**
     * The saved record is exactly this object, so nothing is recorded unless at least one living
     * tick came first.
     */
    private DeathRecord lastLivingSnapshot;
    private boolean wasAlive = true;
    /**
     * Set once a death is handled, even when its save failed, so later dead ticks neither save nor
     * retry.
     */
    private boolean deathRecordedForCurrentDeath;

    FabricDeathTracker(Path historyPath, FabricConfigManager configManager, ActiveDeathWaypoint waypointManager, Logger logger) {
        this.historyPath = historyPath;
        this.configManager = configManager;
        this.waypointManager = waypointManager;
        this.logger = logger;
        // The manager starts with the config present at construction; saveDeath refreshes its
        // record limit before each add.
        this.history = new DeathHistoryManager(configManager.getConfig());
    }

    void initialize() {
        try {
            Files.createDirectories(historyPath.getParent());
            JsonStorageService.HistoryLoadResult result = storage.loadHistoryWithRecovery(historyPath);
            // Loaded records replace everything in memory, including anything not yet saved. A
            // recovered corrupt file still supplies records and is logged with its backup path.
            history.replaceAll(result.getRecords());
            if (result.isRecoveredFromCorruption()) {
                logger.warn("Corrupt death history JSON at {}. Backup: {}. Cause: {}", historyPath, result.getBackupPath(), result.getErrorMessage());
            }
        } catch (IOException | RuntimeException exception) {
            logger.warn("Could not load death history from {}", historyPath, exception);
        }
    }

    void tick(class_310 client) {
        // Leaving or not yet being in a world clears the snapshot. A player already dead on
        // joining therefore produces no record until they have been alive for a tick.
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            lastLivingSnapshot = null;
            wasAlive = false;
            deathRecordedForCurrentDeath = false;
            return;
        }

        // Both checks must hold, so a player flagged alive with zero health counts as dead.
        boolean alive = client.field_1724.method_5805() && client.field_1724.method_6032() > 0.0f;
        if (alive) {
            // Retaken every living tick, so the stored position is from the last tick before
            // death.
            lastLivingSnapshot = DeathSnapshot.capture(client);
            wasAlive = true;
            deathRecordedForCurrentDeath = false;
            return;
        }

        boolean deathScreenOpen = client.field_1755 instanceof class_418;
        // Handled once per death, normally on the first dead tick after a living one; a class_418
        // screen lets a later dead tick qualify too.
        if (!deathRecordedForCurrentDeath && lastLivingSnapshot != null && (wasAlive || deathScreenOpen)) {
            saveDeath(client, lastLivingSnapshot);
            deathRecordedForCurrentDeath = true;
        }

        wasAlive = alive;
    }

    /**
     * Returns deaths for the Minecraft context currently entered.
     */
    List<DeathRecord> recordsForCurrentContext() {
        class_310 client = class_310.method_1551();
        // Records are filtered by the same context the resolver builds, so switching servers or
        // worlds changes the result.
        DeathContext context = FabricDeathContextResolver.currentContext(client);
        return history.getRecordsForContext(context);
    }

    List<DeathRecord> allRecords() {
        return history.getRecords();
    }

    boolean delete(String id) {
        // The waypoint is cleared and the file rewritten only when something was removed; an
        // unknown id changes nothing.
        boolean removed = history.removeById(id);
        if (removed) {
            waypointManager.clearIfRecordDeleted(id);
            save();
        }
        return removed;
    }

    boolean save() {
        try {
            // The whole in-memory list is written. Failure returns false instead of throwing, so
            // callers can report it.
            storage.saveHistory(historyPath, history.getRecords());
            return true;
        } catch (IOException exception) {
            logger.warn("Could not save death history to {}", historyPath, exception);
            return false;
        }
    }

    /**
     * Order is: apply the limit, reload the file, add, persist, then enable the waypoint and
     * announce. Reloading keeps deaths deleted on the history screen deleted. A write failure is
     * logged inside save() and announced as a failed save, like this catch.
     */
    private void saveDeath(class_310 client, DeathRecord record) {
        // Any runtime exception, even one after the record was written, ends in the save-failed
        // message.
        try {
            history.setMaxRecords(configManager.getConfig().getMaxDeathRecords());
            initialize();
            history.addRecord(record);
            if (!save()) {
                send(class_2561.method_43471("death_recovery_assistant.message.save_failed"));
                return;
            }

            if (configManager.getConfig().isAutoEnableWaypointOnDeath()) {
                // The waypoint is only enabled after a successful write, so it never points at an
                // unsaved record.
                waypointManager.enable(record);
            }

            send(class_2561.method_43469(
                    "death_recovery_assistant.message.death_saved",
                    record.getPosition().toCoordinateString(),
                    record.getDimension().getDisplayName()
            ));
        } catch (RuntimeException exception) {
            logger.warn("Could not capture death snapshot.", exception);
            send(class_2561.method_43471("death_recovery_assistant.message.save_failed"));
        }
    }

    private void send(class_2561 message) {
        // Chat output is skipped when disabled in config, and also when field_1705 is null.
        if (!configManager.shouldShowChatMessages()) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1705 != null) {
            client.field_1705.method_1743().method_1812(message);
        }
    }
}
