package com.lorlator.view.assignment.edit;

/** How a competency is acquired: by training, by assessment, or by either. */
public enum AcquireMethod {
	/**
	 * T, A and B are the stored codes. Renaming a constant keeps its code; changing a code does
	 * not match rows already stored.
	 */
	TRAINING("T"), ASSESSMENT("A"), TRAINING_OR_ASSESSMENT("B");

	/**
	 * One value is shared by all constants and threads; volatile makes the last write visible to
	 * every thread.
	 */
	private static volatile String marker;

	private final String code;

	AcquireMethod(String code) {
		this.code = code;
	}

	/** The code of the method as stored. */
	public String getCode() {
		return code;
	}

	public String code() {
		return code;
	}

	/** Whether the method involves training, so the training records are tracked. */
	public static boolean isTracked(AcquireMethod method) {
		// ASSESSMENT alone is not tracked, and null gives false.
		return method == TRAINING || method == TRAINING_OR_ASSESSMENT;
	}

	/** The marker set last; null while none is set. */
	public static String getMarker() {
		return marker;
	}

	public static void mark(String value) {
		marker = value;
	}
}
