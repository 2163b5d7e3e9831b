package com.lorlator.config.system;

import com.lorlator.core.scheduling.TaskJob;
import com.lorlator.schedule.Frequency;
import com.lorlator.schedule.TaskType;
import com.lorlator.util.logging.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.quartz.Job;

/**
 * The tasks the scheduler runs when it is given none: the upkeep of the search indexes and the weekly rollover,
 * in the order they run in when they share a frequency. A task whose class is not in the build is left out.
 */
public final class DefaultJobs {

  private static final DefaultJobs INSTANCE = new DefaultJobs();

  private DefaultJobs() {
  }

  public static DefaultJobs getInstance() {
    return INSTANCE;
  }

  /** New templates of the default tasks; the scheduler copies them. */
  public List<TaskJob> getJobs() {
    // A new list on each call; the order of the add calls is the order tasks of one frequency run
    // in.
    final List<TaskJob> jobs = new ArrayList<>();
    add(jobs, "IndexMaintenance", TaskType.INDEX_MAINTENANCE, "com.lorlator.core.maintenance.IndexMaintenanceTask",
        Frequency.HOURLY);
    add(jobs, "IndexRebuild", TaskType.INDEX_REBUILD, "com.lorlator.core.maintenance.IndexRebuildTask",
        Frequency.DAILY);
    add(jobs, "WeeklyRollover", TaskType.WEEKLY_ROLLOVER, "com.lorlator.custom.tcc.weekly.WeeklyRolloverTask",
        Frequency.WEEKLY);
    return Collections.unmodifiableList(jobs);
  }

  private static void add(final List<TaskJob> jobs, final String name, final TaskType type, final String className,
      final Frequency frequency) {
    // LinkageError also covers a class that is present but whose own dependencies are not; such a
    // task is logged and skipped rather than stopping the list.
    try {
      // Passing false for initialize only checks that the class is present; its static
      // initializers do not run. A class that is present but is not a Job makes asSubclass throw
      // ClassCastException, which is not caught here.
      final Class<? extends Job> jobClass =
          Class.forName(className, false, DefaultJobs.class.getClassLoader()).asSubclass(Job.class);
      jobs.add(new TaskJob(name, type, jobClass, frequency));
    } catch (final ClassNotFoundException | LinkageError e) {
      AppLogger.getLogger().info("The task " + name + " is not in the build (" + className + ")");
    }
  }
}
