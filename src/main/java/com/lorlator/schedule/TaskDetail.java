package com.lorlator.schedule;

import java.util.Date;

/**
 * What the task list shows of a scheduled task.
 */
public interface TaskDetail {

  String getTaskName();

  TaskType getTaskType();

  /** The frequency the task is set to; null for a task that is switched off. */
  Frequency getDisplayFrequency();

  /**
   * Whether the task is scheduled, unscheduled or triggered and waiting to run.
   */
  JobState getJobState();

  /** When the task runs next; null when unknown. */
  Date getNextFireTime();
}
