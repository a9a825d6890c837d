/*
 * Holds user settings as a mutable bean whose numeric values are forced into fixed TECHNICAL
 * bounds and whose two string settings are trimmed, with fallbacks when blank. Every numeric
 * setter and validate() go through the two clamp overloads, so a stored value never leaves its
 * TECHNICAL range. validate() re-applies all rules to the current fields, so it can be run after
 * fields are set without the setters. The alias getters at the end expose existing settings under
 * second names.
 */
package com.melmero.core;

/**
 * Configuration model with HUD display options and world marker settings.
 * <p>
 * Controls:
 * - HUD display settings (show direction, distance)
 * - World marker appearance (beam height, opacity, color)
 * - Beam pulse settings
 * - Death history limits
 * - Estimated despawn timer configuration
 * - Various gameplay features toggle
 * </p>
 */
public class ConfigData {
    public static final int DEFAULT_MAX_DEATH_HISTORY = 10;
    /**
     * Same value as the history default. DeathHistoryManager falls back to it when it is given a
     * null config.
     */
    public static final int DEFAULT_MAX_DEATH_RECORDS = DEFAULT_MAX_DEATH_HISTORY;
    public static final int DEFAULT_MARKER_MAX_DISTANCE = 1024;
    public static final double DEFAULT_MARKER_HEIGHT = 128.0;
    public static final double DEFAULT_MARKER_WIDTH = 0.3;
    public static final double DEFAULT_MARKER_ALPHA = 0.45;
    public static final double DEFAULT_BEAM_PULSE_SPEED = 0.6;
    public static final int DEFAULT_DESPAWN_SECONDS = 300;
    public static final String DEFAULT_DESPAWN_TIMER_MODE = "SMART_ESTIMATE";

    /**
     * The UI bounds are narrower than the TECHNICAL ones below and are not enforced anywhere in
     * this class. Only the TECHNICAL bounds constrain stored values.
     */
    public static final int UI_MARKER_DISTANCE_MIN = 64;
    public static final int UI_MARKER_DISTANCE_MAX = 2048;
    public static final double UI_MARKER_HEIGHT_MIN = 16.0;
    public static final double UI_MARKER_HEIGHT_MAX = 256.0;
    public static final double UI_MARKER_WIDTH_MIN = 0.1;
    public static final double UI_MARKER_WIDTH_MAX = 0.6;
    public static final double UI_MARKER_ALPHA_MIN = 0.15;
    public static final double UI_MARKER_ALPHA_MAX = 0.75;
    public static final double UI_BEAM_PULSE_SPEED_MIN = 0.1;
    public static final double UI_BEAM_PULSE_SPEED_MAX = 2.0;
    public static final int UI_DESPAWN_SECONDS_MIN = 60;
    public static final int UI_DESPAWN_SECONDS_MAX = 1800;

    /**
     * These bounds are enforced by validate() and by the setters. For example,
     * setWorldMarkerMaxDistance(5000) stores 4096 and setMaxDeathHistory(0) stores 1.
     */
    public static final int TECHNICAL_MAX_DEATH_HISTORY_MIN = 1;
    public static final int TECHNICAL_MAX_DEATH_HISTORY_MAX = 100;
    public static final int TECHNICAL_MARKER_DISTANCE_MIN = 64;
    public static final int TECHNICAL_MARKER_DISTANCE_MAX = 4096;
    public static final double TECHNICAL_MARKER_HEIGHT_MIN = 8.0;
    public static final double TECHNICAL_MARKER_HEIGHT_MAX = 384.0;
    public static final double TECHNICAL_MARKER_WIDTH_MIN = 0.05;
    public static final double TECHNICAL_MARKER_WIDTH_MAX = 2.0;
    public static final double TECHNICAL_MARKER_ALPHA_MIN = 0.05;
    public static final double TECHNICAL_MARKER_ALPHA_MAX = 1.0;
    public static final double TECHNICAL_BEAM_PULSE_SPEED_MIN = 0.1;
    public static final double TECHNICAL_BEAM_PULSE_SPEED_MAX = 5.0;
    /**
     * Zero is accepted for the despawn estimate here, although the UI minimum is 60.
     */
    public static final int TECHNICAL_DESPAWN_SECONDS_MIN = 0;
    public static final int TECHNICAL_DESPAWN_SECONDS_MAX = 86400;

    private int maxDeathHistory = DEFAULT_MAX_DEATH_HISTORY;
    private boolean showChatMessages = true;
    /**
     * Fields without an initializer start as Java defaults, so auto-enable, the despawn timer,
     * developer mode and cheat mode are all false at first.
     */
    private boolean autoEnableWaypointOnDeath;
    private boolean hudEnabled = true;
    private boolean hudShowDistance = true;
    private boolean hudShowDirection = true;
    private boolean worldMarkerEnabled = true;
    private int worldMarkerMaxDistance = DEFAULT_MARKER_MAX_DISTANCE;
    private double worldMarkerHeight = DEFAULT_MARKER_HEIGHT;
    private double worldMarkerWidth = DEFAULT_MARKER_WIDTH;
    private double worldMarkerAlpha = DEFAULT_MARKER_ALPHA;
    private boolean worldMarkerPulseEnabled = true;
    private double beamPulseSpeed = DEFAULT_BEAM_PULSE_SPEED;
    private String worldMarkerColor = "cyan";
    private boolean despawnTimerEnabled;
    private int estimatedDespawnSeconds = DEFAULT_DESPAWN_SECONDS;
    /**
     * The mode is kept as free text. It is only trimmed and replaced when blank, never checked
     * against a set of allowed modes.
     */
    private String despawnTimerMode = DEFAULT_DESPAWN_TIMER_MODE;
    private boolean developerMode;
    private boolean cheatMode;

    /**
     * Runs validate() on the field defaults, so a new instance already satisfies every bound and
     * string rule.
     */
    public ConfigData() {
        validate();
    }

    public static ConfigData defaultConfig() {
        return new ConfigData();
    }

    /**
     * Re-clamps each numeric field in place and repairs both strings. Boolean fields are left
     * untouched. For example, maxDeathHistory 0 becomes 1, and worldMarkerHeight 500.0 becomes
     * 384.0.
     */
    public void validate() {
        this.maxDeathHistory = clamp(maxDeathHistory, TECHNICAL_MAX_DEATH_HISTORY_MIN, TECHNICAL_MAX_DEATH_HISTORY_MAX);
        this.worldMarkerMaxDistance = clamp(worldMarkerMaxDistance, TECHNICAL_MARKER_DISTANCE_MIN, TECHNICAL_MARKER_DISTANCE_MAX);
        this.worldMarkerHeight = clamp(worldMarkerHeight, TECHNICAL_MARKER_HEIGHT_MIN, TECHNICAL_MARKER_HEIGHT_MAX);
        this.worldMarkerWidth = clamp(worldMarkerWidth, TECHNICAL_MARKER_WIDTH_MIN, TECHNICAL_MARKER_WIDTH_MAX);
        this.worldMarkerAlpha = clamp(worldMarkerAlpha, TECHNICAL_MARKER_ALPHA_MIN, TECHNICAL_MARKER_ALPHA_MAX);
        this.beamPulseSpeed = clamp(beamPulseSpeed, TECHNICAL_BEAM_PULSE_SPEED_MIN, TECHNICAL_BEAM_PULSE_SPEED_MAX);
        this.estimatedDespawnSeconds = clamp(estimatedDespawnSeconds, TECHNICAL_DESPAWN_SECONDS_MIN, TECHNICAL_DESPAWN_SECONDS_MAX);
        // A blank or null colour becomes cyan, and any other colour is trimmed, so " red " is
        // stored as "red".
        if (worldMarkerColor == null || worldMarkerColor.trim().isEmpty()) {
            this.worldMarkerColor = "cyan";
        } else {
            this.worldMarkerColor = worldMarkerColor.trim();
        }
        // The mode uses the same rule as the colour, but falls back to SMART_ESTIMATE.
        if (despawnTimerMode == null || despawnTimerMode.trim().isEmpty()) {
            this.despawnTimerMode = DEFAULT_DESPAWN_TIMER_MODE;
        } else {
            this.despawnTimerMode = despawnTimerMode.trim();
        }
    }

    public int getMaxDeathHistory() {
        return maxDeathHistory;
    }

    /**
     * The setter clamps just as validate() does, so setMaxDeathHistory(250) stores 100.
     */
    public void setMaxDeathHistory(int maxDeathHistory) {
        this.maxDeathHistory = clamp(maxDeathHistory, TECHNICAL_MAX_DEATH_HISTORY_MIN, TECHNICAL_MAX_DEATH_HISTORY_MAX);
    }

    public boolean isShowChatMessages() {
        return showChatMessages;
    }

    public void setShowChatMessages(boolean showChatMessages) {
        this.showChatMessages = showChatMessages;
    }

    public boolean isAutoEnableWaypointOnDeath() {
        return autoEnableWaypointOnDeath;
    }

    public void setAutoEnableWaypointOnDeath(boolean autoEnableWaypointOnDeath) {
        this.autoEnableWaypointOnDeath = autoEnableWaypointOnDeath;
    }

    public boolean isHudEnabled() {
        return hudEnabled;
    }

    public void setHudEnabled(boolean hudEnabled) {
        this.hudEnabled = hudEnabled;
    }

    public boolean isHudShowDistance() {
        return hudShowDistance;
    }

    public void setHudShowDistance(boolean hudShowDistance) {
        this.hudShowDistance = hudShowDistance;
    }

    public boolean isHudShowDirection() {
        return hudShowDirection;
    }

    public void setHudShowDirection(boolean hudShowDirection) {
        this.hudShowDirection = hudShowDirection;
    }

    public boolean isWorldMarkerEnabled() {
        return worldMarkerEnabled;
    }

    public void setWorldMarkerEnabled(boolean worldMarkerEnabled) {
        this.worldMarkerEnabled = worldMarkerEnabled;
    }

    public int getWorldMarkerMaxDistance() {
        return worldMarkerMaxDistance;
    }

    public void setWorldMarkerMaxDistance(int worldMarkerMaxDistance) {
        this.worldMarkerMaxDistance = clamp(worldMarkerMaxDistance, TECHNICAL_MARKER_DISTANCE_MIN, TECHNICAL_MARKER_DISTANCE_MAX);
    }

    public double getWorldMarkerHeight() {
        return worldMarkerHeight;
    }

    /**
     * Goes through the double clamp, so a NaN or infinite height is stored as the minimum 8.0
     * rather than the default 128.0.
     */
    public void setWorldMarkerHeight(double worldMarkerHeight) {
        this.worldMarkerHeight = clamp(worldMarkerHeight, TECHNICAL_MARKER_HEIGHT_MIN, TECHNICAL_MARKER_HEIGHT_MAX);
    }

    public double getWorldMarkerWidth() {
        return worldMarkerWidth;
    }

    public void setWorldMarkerWidth(double worldMarkerWidth) {
        this.worldMarkerWidth = clamp(worldMarkerWidth, TECHNICAL_MARKER_WIDTH_MIN, TECHNICAL_MARKER_WIDTH_MAX);
    }

    public double getWorldMarkerAlpha() {
        return worldMarkerAlpha;
    }

    /**
     * Alpha is kept between 0.05 and 1.0, so setWorldMarkerAlpha(1.5) stores 1.0.
     */
    public void setWorldMarkerAlpha(double worldMarkerAlpha) {
        this.worldMarkerAlpha = clamp(worldMarkerAlpha, TECHNICAL_MARKER_ALPHA_MIN, TECHNICAL_MARKER_ALPHA_MAX);
    }

    public boolean isWorldMarkerPulseEnabled() {
        return worldMarkerPulseEnabled;
    }

    public void setWorldMarkerPulseEnabled(boolean worldMarkerPulseEnabled) {
        this.worldMarkerPulseEnabled = worldMarkerPulseEnabled;
    }

    public double getBeamPulseSpeed() {
        return beamPulseSpeed;
    }

    public void setBeamPulseSpeed(double beamPulseSpeed) {
        // Speeds outside 0.1 to 5.0 are pinned to the nearer bound, and a non-finite speed becomes
        // 0.1.
        this.beamPulseSpeed = clamp(beamPulseSpeed, TECHNICAL_BEAM_PULSE_SPEED_MIN, TECHNICAL_BEAM_PULSE_SPEED_MAX);
    }

    public String getWorldMarkerColor() {
        return worldMarkerColor;
    }

    /**
     * Applies the same blank-to-cyan and trim rule that validate() uses for the colour.
     */
    public void setWorldMarkerColor(String worldMarkerColor) {
        this.worldMarkerColor = worldMarkerColor == null || worldMarkerColor.trim().isEmpty()
                ? "cyan"
                : worldMarkerColor.trim();
    }

    public boolean isDespawnTimerEnabled() {
        return despawnTimerEnabled;
    }

    public void setDespawnTimerEnabled(boolean despawnTimerEnabled) {
        this.despawnTimerEnabled = despawnTimerEnabled;
    }

    public int getEstimatedDespawnSeconds() {
        return estimatedDespawnSeconds;
    }

    public void setEstimatedDespawnSeconds(int estimatedDespawnSeconds) {
        // setEstimatedDespawnSeconds(-5) stores 0, and setEstimatedDespawnSeconds(90000) stores
        // 86400.
        this.estimatedDespawnSeconds = clamp(estimatedDespawnSeconds, TECHNICAL_DESPAWN_SECONDS_MIN, TECHNICAL_DESPAWN_SECONDS_MAX);
    }

    public String getDespawnTimerMode() {
        return despawnTimerMode;
    }

    public void setDespawnTimerMode(String despawnTimerMode) {
        this.despawnTimerMode = despawnTimerMode == null || despawnTimerMode.trim().isEmpty()
                ? DEFAULT_DESPAWN_TIMER_MODE
                : despawnTimerMode.trim();
    }

    public boolean isDeveloperMode() {
        return developerMode;
    }

    public void setDeveloperMode(boolean developerMode) {
        this.developerMode = developerMode;
    }

    public boolean isCheatMode() {
        return cheatMode;
    }

    public void setCheatMode(boolean cheatMode) {
        this.cheatMode = cheatMode;
    }

    /**
     * Alias of getMaxDeathHistory. DeathHistoryManager's config constructor reads the limit
     * through this method.
     */
    public int getMaxDeathRecords() {
        return getMaxDeathHistory();
    }

    public boolean isChatMessageEnabled() {
        return isShowChatMessages();
    }

    /**
     * Reports the HUD flag, not autoEnableWaypointOnDeath.
     */
    public boolean isWaypointEnabled() {
        return isHudEnabled();
    }

    public boolean isWorldMarkerPulse() {
        return isWorldMarkerPulseEnabled();
    }

    /**
     * Caps the value at max first, then raises it to min. With min 1 and max 100, an input of -3
     * gives 1 and 120 gives 100.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Math.min and Math.max would pass NaN through unchanged, so non-finite input returns min
     * instead. Positive infinity also yields min, not max.
     */
    private static double clamp(double value, double min, double max) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }
}
