package com.lorlator.core.scheduling;

import com.lorlator.schedule.Frequency;
import com.lorlator.schedule.JobState;
import com.lorlator.schedule.TaskDetail;
import com.lorlator.schedule.TaskLogger;
import com.lorlator.schedule.TaskType;

import java.util.Date;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;

/**
 * A task of the scheduler: its Quartz job, the frequency it is shown with and the one its trigger has (a task
 * chained behind another of the same frequency has no trigger of its own), and its state and log.
 */
public class TaskJob implements TaskDetail, Cloneable {

	private final String taskName;
	private final TaskType taskType;
	private JobDetail jobDetail;
	private Frequency displayFrequency;
	private Frequency quartzFrequency;
	private JobState jobState = JobState.INACTIVE;
	private TaskLogger logger = new TaskLogger();
	/** When the task runs next, as the scheduler last computed it. */
	Date nextFireTime;

	/**
	 * @param frequency how often the task runs; null for a task that is switched off
	 */
	public TaskJob(final String taskName, final TaskType taskType, final Class<? extends Job> jobClass,
			final Frequency frequency) {
		this.taskName = taskName;
		this.taskType = taskType;
		// storeDurably keeps the job in Quartz even with no trigger, which a task chained behind
		// another needs. The job key is the task name alone, so two tasks with the same name
		// collide.
		this.jobDetail = JobBuilder.newJob(jobClass).withIdentity(taskName).withDescription(taskName).storeDurably()
				.build();
		// The running job finds this task's log in its data map under TaskLogger.KEY; clone() puts
		// its own log under that key.
		jobDetail.getJobDataMap().put(TaskLogger.KEY, logger);
		// Both frequencies start the same; only the Quartz one is changed when the task is chained
		// behind another.
		this.displayFrequency = frequency;
		this.quartzFrequency = frequency;
	}

	@Override
	public String getTaskName() {
		return taskName;
	}

	@Override
	public TaskType getTaskType() {
		return taskType;
	}

	public JobDetail getJobDetail() {
		return jobDetail;
	}

	@Override
	public Frequency getDisplayFrequency() {
		return displayFrequency;
	}

	public void setDisplayFrequency(final Frequency displayFrequency) {
		this.displayFrequency = displayFrequency;
	}

	/** The frequency of the task's trigger; NO_TIME when it runs after another task. */
	public Frequency getQuartzFrequency() {
		return quartzFrequency;
	}

	public void setQuartzFrequency(final Frequency quartzFrequency) {
		this.quartzFrequency = quartzFrequency;
	}

	@Override
	public JobState getJobState() {
		return jobState;
	}

	public void setJobState(final JobState jobState) {
		this.jobState = jobState;
	}

	@Override
	public Date getNextFireTime() {
		return nextFireTime;
	}

	public TaskLogger getLogger() {
		return logger;
	}

	/**
	 * A copy with its own job detail and log, in state INACTIVE.
	 */
	@Override
	public TaskJob clone() {
		try {
			// This is a field-by-field copy, so the name, type and frequencies are shared with the
			// original.
			final TaskJob copy = (TaskJob) super.clone();
			// A new JobDetail with the same identity, so the copy can be scheduled instead of the
			// original.
			copy.jobDetail = jobDetail.getJobBuilder().build();
			copy.logger = new TaskLogger();
			// Replacing the entry makes the copy's runs write to the copy's log, not to the
			// original's.
			copy.jobDetail.getJobDataMap().put(TaskLogger.KEY, copy.logger);
			copy.jobState = JobState.INACTIVE;
			copy.nextFireTime = null;
			return copy;
		} catch (final CloneNotSupportedException e) {
			// This cannot happen, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
