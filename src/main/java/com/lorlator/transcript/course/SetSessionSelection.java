package com.lorlator.transcript.course;

/** The names under which the catalog pages ask for a session selection to be set. */
public final class SetSessionSelection {
	/** The transaction code of the session selection. */
	public static final String CODE = "SetSessionSelection";
	/** The form action that sets the session selection. */
	public static final String ACTION = CODE;

	/**
	 * Holds only constants, and ACTION is the same string as CODE.
	 */
	private SetSessionSelection() {
	}
}
