package com.lorlator.dao.jobprofile;

import java.util.HashMap;

/** The requirement histories of one user, by requirement key. */
public class UserHistoryMap extends HashMap<String, HistoryRecord> {
	private static final long serialVersionUID = 1L;

	/** The history of the requirement, created empty when there is none yet. */
	HistoryRecord recordFor(String requirementKey) {
		// The new record is stored in the map, so later changes to it stay there.
		return computeIfAbsent(requirementKey, k -> new HistoryRecord());
	}
}
