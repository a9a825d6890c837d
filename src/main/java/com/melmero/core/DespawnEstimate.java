/*
 * Pairs a despawn timer status with a remaining-seconds count, turning a null status into
 * UNKNOWN_SERVER and negative seconds into 0.
 */
package com.melmero.core;

public final class DespawnEstimate
{
  private final DespawnTimerStatus status;
  private final int remainingSeconds;

  public DespawnEstimate(DespawnTimerStatus status, int remainingSeconds)
  {
    this.status = status == null ? DespawnTimerStatus.UNKNOWN_SERVER : status;
    this.remainingSeconds = Math.max(0, remainingSeconds);
  }

  public DespawnTimerStatus getStatus()
  {
    return status;
  }

  public int getRemainingSeconds()
  {
    return remainingSeconds;
  }

  /**
   * True for ACTIVE and EXPIRED_ESTIMATE, the statuses that carry a countdown.
   */
  public boolean hasRemainingTime()
  {
    return status == DespawnTimerStatus.ACTIVE ||
            status == DespawnTimerStatus.EXPIRED_ESTIMATE;
  }
}
