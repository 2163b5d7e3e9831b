/*
 * The criteria of a review; ONCE is the only constant.
 */
package com.lorlator.appl.as.review;

public enum Criteria {
	ONCE;
}
