package com.lorlator.schedule;

import com.lorlator.core.scheduling.TaskJob;

import java.text.ParseException;
import java.util.concurrent.ThreadLocalRandom;

import org.quartz.CronExpression;
import org.quartz.TriggerKey;
import org.quartz.impl.triggers.CronTriggerImpl;

/**
 * The triggers of the scheduled tasks.
 */
public final class Triggers {

  private Triggers() {
  }

  /** The key of the trigger of the task: its name in the group of its trigger's frequency. */
  public static TriggerKey getKey(final TaskJob job) {
    // The group is the frequency, so tasks of different frequencies may share a name without their
    // keys clashing.
    return new TriggerKey(job.getTaskName(), String.valueOf(job.getQuartzFrequency()));
  }

  /**
   * Fires every hour at a minute chosen at random when the trigger is made, so that many servers don't run their
   * hourly tasks at the same time.
   */
  public static class RandomHourlyTrigger extends CronTriggerImpl {

    private static final long serialVersionUID = 1L;

    public RandomHourlyTrigger() {
      try {
        // nextInt(60) gives a minute from 0 to 59. For example, 17 gives "0 17 * * * ?", at second
        // 0 of minute 17 of every hour, fixed for this trigger's life.
        setCronExpression(new CronExpression("0 " + ThreadLocalRandom.current().nextInt(60) + " * * * ?"));
      } catch (final ParseException e) {
        // The expression is always well formed, so this is not expected.
        throw new IllegalStateException(e);
      }
      // A missed hour is skipped, not run late.
      setMisfireInstruction(MISFIRE_INSTRUCTION_DO_NOTHING);
    }
  }
}
