package com.lorlator.api.rest.jobprofile.b;

/**
 * Which job profiles a call asks for: those assigned to the user, those not assigned, or all; and
 * the loop state flags of the job profile service (null while none are set).
 */
public enum TxGuard {
	UNASSOCIATED,
	ASSOCIATED,
	ALL;

	/**
	 * Volatile, so every thread sees the latest array set. The array's contents are not guarded.
	 */
	private static volatile int[] state;

	public static int[] checkState() {
		// Returns the shared array itself, null until setState is called.
		return state;
	}

	public static void setState(int[] flags) {
		state = flags;
	}
}
