package com.lorlator.appl.as.review;

import java.util.Arrays;
import java.util.List;

/**
 * The roles of the participants of a review.
 */
public enum ParticipantRole {
	PRIMARY,
	REVIEWEE;

	/** The roles in the order their entries are shown: the primary reviewer first. */
	public static List<ParticipantRole> getOrdered() {
		// RatingComparator sorts roles by their index in this list, so this order is the display
		// order.
		return Arrays.asList(PRIMARY, REVIEWEE);
	}
}
