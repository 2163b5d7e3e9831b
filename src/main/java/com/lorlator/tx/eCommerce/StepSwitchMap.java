package com.lorlator.tx.eCommerce;

import com.lorlator.checkout.steps.StepAction;

/**
 * Maps each step action (by ordinal) to its case in {@link PaymentStepsTx}: 1 commit, 2 cancel, 0 none.
 */
final class StepSwitchMap {

	/**
	 * Sized from the current enum, so every other action keeps the default case 0.
	 */
	static final int[] STEP_ACTION = new int[StepAction.values().length];

	static {
		STEP_ACTION[StepAction.COMMIT.ordinal()] = 1;
		STEP_ACTION[StepAction.CANCEL.ordinal()] = 2;
	}

	private StepSwitchMap() {
	}
}
