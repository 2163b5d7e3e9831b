package com.lorlator.util.schedule.job;

/** A job the scheduler runs: a Quartz job. */
public interface Job extends org.quartz.Job {
}
