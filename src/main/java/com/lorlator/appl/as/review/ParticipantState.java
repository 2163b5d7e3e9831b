/*
 * States of a review participant; ActiveFilter drops those in FINISHED.
 */
package com.lorlator.appl.as.review;

public enum ParticipantState {
	FINISHED, NOT_STARTED, WAITING_RATING_CONTROL, WAITING_SELECTION;
}
