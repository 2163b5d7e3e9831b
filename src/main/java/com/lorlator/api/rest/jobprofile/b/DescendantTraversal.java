package com.lorlator.api.rest.jobprofile.b;

import com.lorlator.appl.user.User2;

import lombok.Builder;
import lombok.Getter;

import java.util.Collections;
import java.util.Set;

/**
 * What a job profile call traverses: the association asked for, the keyword and code filters, whether
 * competencies and courses are included, the user and the ids of the profiles assigned to the user.
 */
@Getter
@Builder
public class DescendantTraversal {

	/**
	 * Which profiles to traverse: assigned, unassigned or all.
	 */
	private final TxGuard association;

	private final String query;

	private final String codeFilter;

	private final boolean includeCompetencies;

	private final boolean includeCourses;

	private final User2 user;

	/**
	 * Empty rather than null when the builder does not set it.
	 */
	@Builder.Default
	private final Set<String> assignedIds = Collections.emptySet();
}
