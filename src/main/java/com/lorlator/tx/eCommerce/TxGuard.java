package com.lorlator.tx.eCommerce;

/**
 * Tells whether the payment steps run inside a test, where a committed checkout is not rolled back.
 */
final class TxGuard {

	private static volatile boolean allowed;

	private TxGuard() {
	}

	/**
	 * Volatile read, so a change made on another thread is seen.
	 */
	static boolean isAllowed() {
		return allowed;
	}
}
