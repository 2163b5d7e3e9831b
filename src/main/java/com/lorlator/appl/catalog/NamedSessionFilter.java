package com.lorlator.appl.catalog;

import com.google.common.base.Predicate;
import com.lorlator.tx.instructor.CourseKey;

import java.util.Collections;
import java.util.Map;

/**
 * Keeps the sessions of a name that are not full without a waitlist; the name match has already
 * left out the skipped ones.
 */
final class NamedSessionFilter implements Predicate<CourseSession> {
	private final PromptingTaskList list;
	private final Map<CourseKey, Capacity> allocations;

	NamedSessionFilter(PromptingTaskList list, Map<CourseKey, Capacity> allocations) {
		this.list = list;
		this.allocations = allocations;
	}

	@Override
	public boolean apply(CourseSession session) {
		// The key is built from this one session, the same way the allocations were keyed.
		CourseKey key = AllocationCalculator.toTargets(Collections.singletonList(session)).get(0);
		// A session with no allocation passes a null capacity to the check.
		return !PromptingTaskList.shouldSkipWaitlist(list, session, allocations.get(key));
	}
}
