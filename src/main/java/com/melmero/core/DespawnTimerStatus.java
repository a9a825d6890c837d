/*
 * Outcomes a despawn estimate can report.
 */
package com.melmero.core;

public enum DespawnTimerStatus
{
  ACTIVE,
  PAUSED_UNLOADED,
  UNKNOWN_SERVER,
  EXPIRED_ESTIMATE,
  DISABLED
}
