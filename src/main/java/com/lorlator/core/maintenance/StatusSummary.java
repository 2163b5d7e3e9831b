package com.lorlator.core.maintenance;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * How far a user meets a training requirement: the options counted, how many were met and how many required ones
 * passed, the latest enrolment, and the items already satisfied.
 */
public class StatusSummary {

	public final String userId;
	/**
	 * Options are kept in the order they were added. An option with the same id replaces the
	 * earlier one in place.
	 */
	public final Map<String, RequirementOption> outcomes = new LinkedHashMap<>();
	/**
	 * Duplicate item ids are ignored, and the first-added order is kept.
	 */
	public final Set<String> satisfied = new LinkedHashSet<>();
	public int matched;
	public int passed;
	/**
	 * Null until an enrolment has been seen.
	 */
	public Timestamp latest;

	public StatusSummary(final String userId) {
		this.userId = userId;
	}
}
