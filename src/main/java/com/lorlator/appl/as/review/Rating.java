package com.lorlator.appl.as.review;

/**
 * A rating given in a review: who gave it (the participant and their role).
 */
public class Rating {

	/**
	 * Holds only who rated; RatingComparator pairs it with its score.
	 */
	private final String raterId;
	private final ParticipantRole role;

	public Rating(String raterId, ParticipantRole role) {
		this.raterId = raterId;
		this.role = role;
	}

	public String getRaterId() {
		return raterId;
	}

	public ParticipantRole getRole() {
		return role;
	}
}
