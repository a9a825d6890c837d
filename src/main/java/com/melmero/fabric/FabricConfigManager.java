/*
 * Keeps the single live ConfigData that other classes read through getConfig; it starts as
 * defaults, so reads before initialize still get values. initialize loads the JSON with corruption
 * recovery and rewrites it when it was missing or recovered. Only for an intact existing file does
 * it log settings sitting exactly at their technical maximum. save and resetDefaults write the
 * current instance back and only log write failures.
 */
package com.melmero.fabric;

import com.melmero.core.ConfigData;
import com.melmero.core.JsonStorageService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;

/**
 * Small wrapper that owns the runtime {@link ConfigData} instance.
 */
final class FabricConfigManager {
    private final JsonStorageService storage = new JsonStorageService();
    private final Path configPath;
    private final Logger logger;

    private ConfigData config;

    FabricConfigManager(Path configPath, Logger logger) {
        this.configPath = configPath;
        this.logger = logger;
        this.config = ConfigData.defaultConfig();
    }

    void initialize() {
        try {
            Files.createDirectories(configPath.getParent());
            // Checked before loading, so the branches below know whether the file was absent on
            // disk.
            boolean existedBefore = Files.exists(configPath);
            JsonStorageService.ConfigLoadResult result = storage.loadConfigWithRecovery(configPath);
            this.config = result.getConfig();
            if (result.isRecoveredFromCorruption()) {
                logger.warn("Corrupt config JSON at {}. Backup: {}. Recreated defaults. Cause: {}", configPath, result.getBackupPath(), result.getErrorMessage());
            }
            // A missing or recovered file is written straight back, so the disk matches what is
            // now in memory.
            if (!existedBefore || result.isRecoveredFromCorruption()) {
                save();
            }
            if (existedBefore && !result.isRecoveredFromCorruption()) {
                warnIfTechnicalLimitReached();
            }
            logger.info("Death Recovery Assistant config path: {}", configPath);
        } catch (IOException | RuntimeException exception) {
            logger.warn("Could not initialize config from {}. Falling back to defaults.", configPath, exception);
            this.config = ConfigData.defaultConfig();
        }
    }

    ConfigData getConfig() {
        return config;
    }

    void save() {
        try {
            storage.saveConfig(configPath, config);
        } catch (IOException exception) {
            logger.warn("Could not save config to {}", configPath, exception);
        }
    }

    void resetDefaults() {
        this.config = ConfigData.defaultConfig();
        save();
    }

    boolean shouldShowChatMessages() {
        // A null config counts as messages enabled.
        return config == null || config.isShowChatMessages();
    }

    private void warnIfTechnicalLimitReached() {
        if (config == null) {
            return;
        }
        warnIfAtLimit("worldMarkerMaxDistance", config.getWorldMarkerMaxDistance(), ConfigData.TECHNICAL_MARKER_DISTANCE_MAX);
        warnIfAtLimit("worldMarkerHeight", config.getWorldMarkerHeight(), ConfigData.TECHNICAL_MARKER_HEIGHT_MAX);
        warnIfAtLimit("worldMarkerWidth", config.getWorldMarkerWidth(), ConfigData.TECHNICAL_MARKER_WIDTH_MAX);
        warnIfAtLimit("worldMarkerAlpha", config.getWorldMarkerAlpha(), ConfigData.TECHNICAL_MARKER_ALPHA_MAX);
        warnIfAtLimit("beamPulseSpeed", config.getBeamPulseSpeed(), ConfigData.TECHNICAL_BEAM_PULSE_SPEED_MAX);
    }

    private void warnIfAtLimit(String field, double value, double limit) {
        // The comparison is exact, so a value even slightly under the limit logs nothing; int
        // getters are widened to double first.
        if (Double.compare(value, limit) == 0) {
            logger.warn("Config value {} is at the technical limit {}. Higher values are clamped for stability.", field, limit);
        }
    }
}
