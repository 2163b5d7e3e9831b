package com.lorlator.appl.course.enrollment;

import com.lorlator.appl.TxGuard;

/**
 * Case numbers of the switch over approval step statuses, indexed by ordinal: the statuses in
 * their declared order are cases 1, 2, 3 and on.
 */
final class TxGuardSwitchMap {
	static final int[] ORDINALS;

	static {
		TxGuard[] all = TxGuard.values();
		ORDINALS = new int[all.length];
		for (int i = 0; i < all.length; i++) {
			// Case numbers follow the declared order and start at 1. For example, the third
			// declared status maps to case 3.
			ORDINALS[all[i].ordinal()] = i + 1;
		}
	}

	private TxGuardSwitchMap() {
	}
}
