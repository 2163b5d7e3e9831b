/*
 * Holds one reviewer's row in a review (identity, role, state, score and remarks), and createFor
 * chooses the starting state from the review's flags.
 */
package com.lorlator.appl.as.review;

import java.sql.Timestamp;

public class ReviewerEntry {
	
	private String userName, email;
	private ParticipantRole role;
	private ParticipantState status;
	private Timestamp lastUpdated;
	private float score;
	private String comment;
	private String note;
	/**
	 * Has no setter here, so it changes only from this package or a subclass; a new entry reads
	 * false.
	 */
	protected boolean flagged;

	/**
	 * Checks run in order: a non-primary role gets WAITING_SELECTION while selection is open, and
	 * a primary role gets WAITING_RATING_CONTROL once the review is confirmed. Every other case
	 * starts NOT_STARTED, such as a primary role on an unconfirmed review with selection open.
	 * Name, email, score and the rest keep their defaults.
	 */
	public static ReviewerEntry createFor(Review2 review, ParticipantRole role) {
		ReviewerEntry entry = new ReviewerEntry();
		if (role != ParticipantRole.PRIMARY && review.isSelectionOpen()) {
			entry.setStatus(ParticipantState.WAITING_SELECTION);
		}
		else if (role == ParticipantRole.PRIMARY && review.isConfirmed()) {
			entry.setStatus(ParticipantState.WAITING_RATING_CONTROL);
		}
		else {
			entry.setStatus(ParticipantState.NOT_STARTED);
		}
		entry.setRole(role);
		return entry;
	}
	
	public void setUserName(String name) {
		this.userName = name;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getEmail() {
		return email;
	}

	public String getUserName() {
		return userName;
	}

	public String getNote() {
		return note;
	}

	public ParticipantRole getRole() {
		return role;
	}

	public void setRole(ParticipantRole role) {
		this.role = role;
	}

	public ParticipantState getStatus() {
		return status;
	}

	public void setStatus(ParticipantState status) {
		this.status = status;
	}

	public Timestamp getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Timestamp lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getComment() {
		return comment;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isFlagged() {
		return flagged;
	}

}
