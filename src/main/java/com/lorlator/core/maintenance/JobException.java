package com.lorlator.core.maintenance;

/**
 * Thrown when a scheduled job cannot be set up or run.
 */
public class JobException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it.
	 */
	public JobException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
