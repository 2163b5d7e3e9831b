package com.lorlator.messaging;

/**
 * What a message between the servers is about.
 */
public enum MessageKind {
  /** A change of the scheduled tasks. */
  QUARTZ_TASK_SCHEDULER
}
