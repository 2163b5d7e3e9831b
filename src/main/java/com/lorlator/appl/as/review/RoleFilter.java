package com.lorlator.appl.as.review;

import com.google.common.base.Predicate;

/**
 * Keeps the participants of a review that have the given role.
 */
public class RoleFilter implements Predicate<ReviewerEntry> {

	private final Assessment owner;
	private final ParticipantRole role;

	public RoleFilter(Assessment owner, ParticipantRole role) {
		this.owner = owner;
		this.role = role;
	}

	@Override
	public boolean apply(ReviewerEntry entry) {
		// Matches the role by identity; a null entry never matches, and a null role keeps entries
		// with no role.
		return entry != null && entry.getRole() == role;
	}
}
