package com.lorlator.schedule;

/**
 * The kinds of tasks the scheduler runs.
 */
public enum TaskType {
  COMPETENCY_REVOCATION_BY_REVISION
}
