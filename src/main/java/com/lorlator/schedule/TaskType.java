package com.lorlator.schedule;

/**
 * The kinds of tasks the scheduler and the background task runner run.
 */
public enum TaskType {
  COMPETENCY_REVOCATION_BY_REVISION,
  NEW_ACTIVE_SESSION_NOTIFICATION,
  ENROLLMENT_COURSE_REVISION_MIGRATION,
  /** Brings the search indexes up to date with the changes since the last run. */
  INDEX_MAINTENANCE,
  /** Rebuilds the search indexes of the changed objects. */
  INDEX_REBUILD,
  /** Moves the weekly figures on to the next week. */
  WEEKLY_ROLLOVER
}
