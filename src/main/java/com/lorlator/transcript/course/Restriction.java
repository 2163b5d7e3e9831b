package com.lorlator.transcript.course;

/** A restriction on the course items a course view shows: items of this kind are left out. */
public enum Restriction {
	/**
	 * Each constant names items to leave out, so adding restrictions shows fewer items.
	 */
	HIDE_COMPLETED,
	HIDE_EXPIRED,
	HIDE_INACTIVE
}
