/*
 * Guava predicate that filters a prompting list's sessions. A skippable session is dropped before
 * any capacity lookup; otherwise the session's course key selects its capacity from the shared
 * allocations map, and the list decides whether to skip it as a waitlist case.
 */
package com.lorlator.appl.catalog;

import com.google.common.base.Predicate;
import com.lorlator.tx.instructor.CourseKey;

import java.util.Collections;
import java.util.Map;

/**
 * Keeps the sessions a prompting list shows: not skipped, and not full without a waitlist.
 */
final class SessionFilter implements Predicate<CourseSession> {
	private final PromptingTaskList list;
	private final Map<CourseKey, Capacity> allocations;

	SessionFilter(PromptingTaskList list, Map<CourseKey, Capacity> allocations) {
		this.list = list;
		this.allocations = allocations;
	}

	@Override
	public boolean apply(CourseSession session) {
		if (list.isSessionSkippable(session)) {
			return false;
		}
		// A single-session list gives exactly one target, so element 0 is this session's key.
		CourseKey key = AllocationCalculator.toTargets(Collections.singletonList(session)).get(0);
		// The map may hold no entry for the key, in which case null is passed as the capacity.
		return !PromptingTaskList.shouldSkipWaitlist(list, session, allocations.get(key));
	}
}
