package com.lorlator.view.organization;

/** The flags of the registration page's flow; null while none are set. */
public final class FlowControl {

	/**
	 * Volatile, so other threads see the latest array reference. The elements themselves are not
	 * guarded.
	 */
	private static volatile String[] flags;

	private FlowControl() {
	}

	public static String[] flags() {
		return flags;
	}
}
