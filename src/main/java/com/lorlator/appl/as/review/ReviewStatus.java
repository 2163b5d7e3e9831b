/*
 * The statuses of a review: in process, or selecting a reviewer.
 */
package com.lorlator.appl.as.review;

public enum ReviewStatus {
	IN_PROCESS, SELECT_REVIEWER;
}
