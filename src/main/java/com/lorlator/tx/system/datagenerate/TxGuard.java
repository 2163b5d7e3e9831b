package com.lorlator.tx.system.datagenerate;

/**
 * The data generation run a loader belongs to.
 */
public final class TxGuard {

	/**
	 * Identifies the generation run the guard belongs to; fixed once built.
	 */
	private final String runId;

	public TxGuard(String runId) {
		this.runId = runId;
	}
}
