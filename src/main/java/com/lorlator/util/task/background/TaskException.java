/*
 * Unchecked exception for a failed background task, so callers need not declare it; the four
 * constructors mirror those of RuntimeException.
 */
package com.lorlator.util.task.background;

/** A background task failed. */
public class TaskException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TaskException() {
    }

    public TaskException(String message) {
        super(message);
    }

    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }

    public TaskException(Throwable cause) {
        super(cause);
    }
}
