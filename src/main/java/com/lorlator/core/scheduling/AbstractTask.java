/*
 * Bridges Quartz to the task API: Quartz calls execute(JobExecutionContext), which finds a
 * TaskContext among the scheduler context's values, copies the merged job data, and passes both
 * with the job name to the abstract execute.
 */
package com.lorlator.core.scheduling;

import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;

import java.util.HashMap;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

/**
 * A task the scheduler runs: a Quartz job that runs {@link #execute(TaskContext, TaskProperty)} with the task
 * context the scheduler holds in its context and the job's data.
 */
public abstract class AbstractTask implements Job {

	public abstract void execute(TaskContext context, TaskProperty property) throws Exception;

	@Override
	public void execute(final JobExecutionContext jobContext) throws JobExecutionException {
		try {
			TaskContext taskContext = null;
			// Keys are ignored; the first TaskContext value met is used.
			for (final Object value : jobContext.getScheduler().getContext().values()) {
				if (value instanceof TaskContext) {
					taskContext = (TaskContext) value;
					break;
				}
			}
			if (taskContext == null) {
				throw new JobExecutionException("The scheduler holds no task context");
			}
			// A copy, so changes the task makes to its values do not reach the Quartz data map.
			final Map<String, Object> values = new HashMap<>(jobContext.getMergedJobDataMap().getWrappedMap());
			execute(taskContext, new TaskProperty(jobContext.getJobDetail().getKey().getName(), values));
		} catch (final JobExecutionException e) {
			// Rethrown unchanged so the missing-context error is not wrapped twice.
			throw e;
		} catch (final SchedulerException e) {
			throw new JobExecutionException(e);
		} catch (final Exception e) {
			// Task failures are wrapped with refire false, so Quartz does not rerun the job at
			// once.
			throw new JobExecutionException(e, false);
		}
	}
}
