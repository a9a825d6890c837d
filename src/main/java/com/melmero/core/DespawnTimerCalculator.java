/*
 * Estimates what remains of a death's despawn countdown by subtracting the real time elapsed since
 * the death from the configured estimate, and formats seconds as clock text. estimate checks in
 * order whether the timer is disabled, the record is missing, the dimension differs or the chunk
 * is unloaded, and only then computes; each early exit returns zero seconds.
 */
package com.melmero.core;

public final class DespawnTimerCalculator
{
  private DespawnTimerCalculator()
  {
  }

  public static DespawnEstimate estimate(ConfigData config, DeathRecord record,
          long nowMillis, boolean sameDimension, boolean chunkLikelyLoaded,
          boolean multiplayer)
  {
    ConfigData safeConfig = config == null ? ConfigData.defaultConfig() : config;
    if(!safeConfig.isDespawnTimerEnabled()) {
      return new DespawnEstimate(DespawnTimerStatus.DISABLED, 0);
    }
    if(record == null) {
      return new DespawnEstimate(DespawnTimerStatus.UNKNOWN_SERVER, 0);
    }
    if(!sameDimension) {
      return new DespawnEstimate(DespawnTimerStatus.PAUSED_UNLOADED, 0);
    }
    if(!chunkLikelyLoaded) {
      // An unloaded chunk counts as unknown in multiplayer and as paused otherwise.
      return new DespawnEstimate(multiplayer ? DespawnTimerStatus.UNKNOWN_SERVER :
              DespawnTimerStatus.PAUSED_UNLOADED, 0);
    }
    int estimatedSeconds = Math.max(0, safeConfig.getEstimatedDespawnSeconds());
    long deathMillis = record.getDeathRealTimeMillis();
    // Elapsed time is in whole seconds, floored, and a death in the future counts as 0. Example:
    // an estimate of 300 with a death 125,500 ms ago gives 125 elapsed and 175 remaining, ACTIVE.
    long elapsedSeconds = deathMillis <= 0L ? 0L :
            Math.max(0L, (nowMillis - deathMillis) / 1000L);
    // Capping elapsed at Integer.MAX_VALUE stops the int cast from wrapping.
    int remainingSeconds = Math.max(0, estimatedSeconds -
            (int) Math.min(Integer.MAX_VALUE, elapsedSeconds));
    if(remainingSeconds <= 0) {
      return new DespawnEstimate(DespawnTimerStatus.EXPIRED_ESTIMATE, 0);
    }
    return new DespawnEstimate(DespawnTimerStatus.ACTIVE, remainingSeconds);
  }

  public static String formatDuration(int seconds)
  {
    int safeSeconds = Math.max(0, seconds);
    int hours = safeSeconds / 3600;
    int minutes = (safeSeconds % 3600) / 60;
    int remainder = safeSeconds % 60;
    // Example: 3725 gives "1:02:05" and 175 gives "02:55"; hours are not padded.
    if(hours > 0) {
      return hours + ":" + twoDigits(minutes) + ":" + twoDigits(remainder);
    }
    return twoDigits(minutes) + ":" + twoDigits(remainder);
  }

  private static String twoDigits(int value)
  {
    return value < 10 ? "0" + value : Integer.toString(value);
  }
}
