package com.lorlator.config.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.core.maintenance.IndexMaintenanceTask;
import com.lorlator.core.scheduling.TaskJob;
import com.lorlator.schedule.Frequency;

import org.junit.jupiter.api.Test;

class DefaultJobsTest {

  @Test
  void indexMaintenanceIsScheduledHourlyFirst() {
    final TaskJob job = DefaultJobs.getInstance().getJobs().get(0);
    assertEquals("IndexMaintenance", job.getTaskName());
    assertEquals(Frequency.HOURLY, job.getQuartzFrequency());
    assertEquals(IndexMaintenanceTask.class, job.getJobDetail().getJobClass());
  }
}
