package com.lorlator.config.system;

import com.lorlator.core.maintenance.IndexMaintenanceTask;
import com.lorlator.core.maintenance.IndexRebuildTask;
import com.lorlator.core.scheduling.TaskJob;
import com.lorlator.custom.tcc.weekly.WeeklyRolloverTask;
import com.lorlator.schedule.Frequency;
import com.lorlator.schedule.TaskType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The tasks the scheduler runs when it is given none: the upkeep of the search indexes and the weekly rollover,
 * in the order they run in when they share a frequency.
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
    return Collections.unmodifiableList(Arrays.asList(
        new TaskJob("IndexMaintenance", TaskType.INDEX_MAINTENANCE, IndexMaintenanceTask.class, Frequency.HOURLY),
        new TaskJob("IndexRebuild", TaskType.INDEX_REBUILD, IndexRebuildTask.class, Frequency.DAILY),
        new TaskJob("WeeklyRollover", TaskType.WEEKLY_ROLLOVER, WeeklyRolloverTask.class, Frequency.WEEKLY)));
  }
}
