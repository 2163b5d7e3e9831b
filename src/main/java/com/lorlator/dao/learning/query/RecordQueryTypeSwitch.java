package com.lorlator.dao.learning.query;

import com.lorlator.appl.manager.record.RecordQueryType;

/** The case of each record query type in the query builder's switch, by ordinal. */
final class RecordQueryTypeSwitch {

	/** The query types take the cases 1, 2, 3 ... in their declaration order. */
	static final int[] ORDINAL_CASES = new int[RecordQueryType.values().length];

	static {
		for (int i = 0; i < ORDINAL_CASES.length; i++) {
			// Ordinal i maps to case i + 1, so the third type (ordinal 2) is case 3.
			ORDINAL_CASES[i] = i + 1;
		}
	}

	private RecordQueryTypeSwitch() {
	}
}
