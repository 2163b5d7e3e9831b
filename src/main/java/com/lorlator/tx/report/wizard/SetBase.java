package com.lorlator.tx.report.wizard;

/**
 * State of the report wizard shared by its screens: whether the header of its form is closed.
 */
public final class SetBase {

	private static volatile boolean headerClosed = true;

	private SetBase() {
	}

	public static boolean isHeaderClosed() {
		return headerClosed;
	}
}
