package com.lorlator.core.scheduling;

import com.lorlator.core.ContextManager;
import com.lorlator.core.maintenance.JobException;
import com.lorlator.messaging.Message;
import com.lorlator.messaging.MessageKind;
import com.lorlator.messaging.NotifyMode;
import com.lorlator.schedule.Frequency;
import com.lorlator.schedule.JobState;

import org.quartz.SchedulerException;

/**
 * The changes of the scheduled tasks that the servers tell each other, so that each scheduler shows and runs the
 * same tasks.
 */
public enum TaskEvents {
	/** A task was triggered, scheduled or switched off. */
	JOB_STATE_UPDATED,
	/** A task was set to another frequency. */
	TASK_FREQUENCY_CHANGED;

	private static final String EVENT = "event";
	private static final String TASK = "task";
	private static final String CHANGED_BY = "changedBy";
	private static final String STATE = "state";
	private static final String FREQUENCY = "frequency";

	/**
	 * Tells the servers of the change.
	 *
	 * @param changedBy the user who made the change, null for the system
	 * @param state the new state of the task, null when it is unchanged
	 * @param frequency the new frequency of the task, null when it is unchanged or switched off
	 */
	public void publish(final ContextManager app, final String taskName, final String changedBy, final JobState state,
			final Frequency frequency) {
		// The local node's name is sent as the sender, so that each server can skip its own
		// messages.
		final Message message = new Message(MessageKind.QUARTZ_TASK_SCHEDULER, app.getCluster().getLocalNode().getName())
				.put(EVENT, name())
				.put(TASK, taskName)
				.put(CHANGED_BY, changedBy)
				.put(STATE, state == null ? null : state.name())
				.put(FREQUENCY, frequency == null ? null : frequency.name());
		app.getCluster().publish(message);
	}

	/**
	 * Applies a change another server made to the scheduler of this one; the server's own messages are ignored.
	 */
	public static void handle(final Message message, final TaskScheduler scheduler) {
		final ContextManager app = ContextManager.getCreated();
		// Without a created context there is no name to compare, so every message is applied.
		if (app != null && app.getCluster().getLocalNode().getName().equals(message.getSender())) {
			return;
		}
		final String taskName = message.get(TASK);
		// An unknown or missing event name throws from valueOf, and nothing is applied.
		switch (valueOf(message.get(EVENT))) {
			case JOB_STATE_UPDATED:
				final TaskJob job = scheduler.findJob(taskName);
				// An unknown task, or a message without a state, leaves the scheduler unchanged.
				if (job != null && message.get(STATE) != null) {
					job.setJobState(JobState.valueOf(message.get(STATE)));
				}
				break;
			case TASK_FREQUENCY_CHANGED:
				final String frequency = message.get(FREQUENCY);
				try {
					// A null frequency is passed on as null.
					scheduler.applyFrequency(taskName, frequency == null ? null : Frequency.valueOf(frequency), NotifyMode.NO);
				} catch (final SchedulerException e) {
					// The scheduler failure is rethrown unchecked, with the task name in the
					// message.
					throw new JobException("The frequency of " + taskName + " cannot be changed", e);
				}
				break;
			default:
				break;
		}
	}
}
