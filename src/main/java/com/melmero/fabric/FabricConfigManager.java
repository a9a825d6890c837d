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

    /**
     * Starts with defaults so getConfig has a value before initialize runs.
     */
    FabricConfigManager(Path configPath, Logger logger) {
        this.configPath = configPath;
        this.logger = logger;
        this.config = ConfigData.defaultConfig();
    }

    void initialize() {
        try {
            Files.createDirectories(configPath.getParent());
            // Checked before loading, so a missing file can be told apart from a loaded one and
            // written out with defaults.
            boolean existedBefore = Files.exists(configPath);
            JsonStorageService.ConfigLoadResult result = storage.loadConfigWithRecovery(configPath);
            this.config = result.getConfig();
            if (result.isRecoveredFromCorruption()) {
                logger.warn("Corrupt config JSON at {}. Backup: {}. Recreated defaults. Cause: {}", configPath, result.getBackupPath(), result.getErrorMessage());
            }
            // Writes the file when it was absent or rebuilt from corruption.
            if (!existedBefore || result.isRecoveredFromCorruption()) {
                save();
            }
            // Limit warnings apply only to a file that loaded unchanged.
            if (existedBefore && !result.isRecoveredFromCorruption()) {
                warnIfTechnicalLimitReached();
            }
            logger.info("Death Recovery Assistant config path: {}", configPath);
        } catch (IOException | RuntimeException exception) {
            // Any failure, even after a partial load, discards it and uses defaults.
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

    /**
     * A null config counts as chat messages enabled.
     */
    boolean shouldShowChatMessages() {
        return config == null || config.isShowChatMessages();
    }

    private void warnIfTechnicalLimitReached() {
        if (config == null) {
            return;
        }
        warnIfAtLimit("worldMarkerMaxDistance", config.getWorldMarkerMaxDistance(), 4_096.0d);
        warnIfAtLimit("worldMarkerHeight", config.getWorldMarkerHeight(), 384.0d);
        warnIfAtLimit("worldMarkerWidth", config.getWorldMarkerWidth(), 2.0d);
        warnIfAtLimit("worldMarkerAlpha", config.getWorldMarkerAlpha(), 1.0d);
        warnIfAtLimit("beamPulseSpeed", config.getBeamPulseSpeed(), 5.0d);
    }

    /**
     * Warns only on an exact match. 4096.0 for worldMarkerMaxDistance warns; 4095.0 does not.
     */
    private void warnIfAtLimit(String field, double value, double limit) {
        if (Double.compare(value, limit) == 0) {
            logger.warn("Config value {} is at the technical limit {}. Higher values are clamped for stability.", field, limit);
        }
    }
}
