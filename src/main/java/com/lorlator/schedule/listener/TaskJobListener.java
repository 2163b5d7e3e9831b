package com.lorlator.schedule.listener;

import com.lorlator.schedule.TaskLogger;
import com.lorlator.util.logging.AppLogger;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.SchedulerException;

/**
 * Writes the start and end of each task to its log and, when a task of a chain has run on its schedule, triggers
 * the task after it. A task triggered by hand runs alone.
 */
public class TaskJobListener extends JobListener {

  /** The job data flag of a task triggered by hand. */
  public static final String TRIGGERED_MANUALLY = "triggeredManually";

  public TaskJobListener(final String name) {
    super(name);
  }

  private static TaskLogger logOf(final JobExecutionContext context) {
    // The job's own logger when its data holds one; otherwise a new TaskLogger, so this never
    // returns null.
    final Object logger = context.getJobDetail().getJobDataMap().get(TaskLogger.KEY);
    return logger instanceof TaskLogger ? (TaskLogger) logger : new TaskLogger();
  }

  @Override
  public void jobToBeExecuted(final JobExecutionContext context) {
    logOf(context).info("Started " + context.getJobDetail().getKey().getName());
  }

  @Override
  public void jobWasExecuted(final JobExecutionContext context, final JobExecutionException jobException) {
    final String name = context.getJobDetail().getKey().getName();
    if (jobException == null) {
      logOf(context).info("Finished " + name);
    } else {
      logOf(context).error("Failed " + name, jobException);
    }
    // A task started by hand ends here and its chain does not go on. The merged map lets the flag
    // sit on the job or the trigger. Only Boolean TRUE counts, not the string "true".
    if (Boolean.TRUE.equals(context.getMergedJobDataMap().get(TRIGGERED_MANUALLY))) {
      return;
    }
    // The next task is triggered whether this one finished or failed.
    final JobKey next = nextJob(context.getJobDetail().getKey());
    if (next != null) {
      try {
        context.getScheduler().triggerJob(next);
      } catch (final SchedulerException e) {
        // Logged, not rethrown, so the chain stops here.
        AppLogger.getLogger().error("The task after " + name + " cannot be triggered", e);
      }
    }
  }
}
