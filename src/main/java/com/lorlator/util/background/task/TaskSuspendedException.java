/*
 * Unchecked exception for a background task suspended before it ended; its four constructors pass
 * message and cause on to RuntimeException unchanged.
 */
package com.lorlator.util.background.task;

/** A background task was suspended before it ended. */
public class TaskSuspendedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TaskSuspendedException() {
    }

    public TaskSuspendedException(String message) {
        super(message);
    }

    public TaskSuspendedException(String message, Throwable cause) {
        super(message, cause);
    }

    public TaskSuspendedException(Throwable cause) {
        super(cause);
    }
}
