package com.lorlator.schedule.listener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobKey;

/**
 * A listener of the scheduler's jobs that knows which job runs after which (the chains of tasks of one frequency).
 */
public abstract class JobListener implements org.quartz.JobListener {

  private final String name;
  /**
   * Volatile and only replaced whole, so a running job sees either the old or the new chains,
   * never a mix.
   */
  private volatile Map<JobKey, JobKey> chains = Collections.emptyMap();

  protected JobListener(final String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  /** Sets which job runs after which. */
  public void setChains(final Map<JobKey, JobKey> chains) {
    // Copied, so later changes to the caller's map leave the chains alone; a null map throws.
    this.chains = Collections.unmodifiableMap(new HashMap<>(chains));
  }

  /** The job that runs after the job, or null. */
  protected JobKey nextJob(final JobKey job) {
    return chains.get(job);
  }

  /**
   * Does nothing; subclasses override what they need.
   */
  @Override
  public void jobToBeExecuted(final JobExecutionContext context) {
  }

  @Override
  public void jobExecutionVetoed(final JobExecutionContext context) {
  }
}
