package com.lorlator.R;

import com.lorlator.hierarchy.ConnectionTask;
import com.lorlator.schedule.Frequency;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskType;

import java.sql.Connection;

/**
 * Runs the task class of a scheduled job: a ConnectionTask runs on a connection of the
 * application (committed when it ends normally), a Runnable runs as it is.
 */
public class TaskExecutor {

	public void execute(TaskContext context, TaskType taskType, Frequency frequency, String uid,
			String connectTimeout, String taskClass) throws Exception {
		if (taskClass == null || taskClass.isEmpty()) {
			throw new IllegalArgumentException("No task class for " + taskType + " (" + frequency + ", " + uid + ")");
		}
		// The class needs an accessible no-argument constructor, or this call throws.
		Object task = Class.forName(taskClass).getDeclaredConstructor().newInstance();
		if (task instanceof ConnectionTask) {
			Connection connection = context.getContextManager().getConnection();
			try {
				// Saved here and restored in finally, so the connection is released in its earlier
				// mode.
				boolean autoCommit = connection.getAutoCommit();
				// Off, so the task's statements commit or roll back together.
				connection.setAutoCommit(false);
				try {
					((ConnectionTask<?>) task).perform(connection);
					connection.commit();
				} catch (Exception e) {
					// Any failure undoes all of the task's work before it is rethrown.
					connection.rollback();
					throw e;
				} finally {
					connection.setAutoCommit(autoCommit);
				}
			} finally {
				// Runs even if the task, commit or rollback throws.
				context.getContextManager().releaseConnection(connection);
			}
		} else if (task instanceof Runnable) {
			((Runnable) task).run();
		} else {
			throw new IllegalArgumentException(taskClass + " is not a task");
		}
	}
}
