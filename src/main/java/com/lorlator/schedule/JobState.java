package com.lorlator.schedule;

/**
 * The state of a scheduled task.
 */
public enum JobState {
  /** Scheduled. */
  ACTIVE,
  /** Not scheduled. */
  INACTIVE,
  /** Triggered and waiting to run. */
  PENDING
}
