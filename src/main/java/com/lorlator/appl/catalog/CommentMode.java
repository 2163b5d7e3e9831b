package com.lorlator.appl.catalog;

/**
 * What a learner enters when completing a course by hand: a comment only, or a date and a comment.
 */
public enum CommentMode {
	COMMENT_ONLY,
	/**
	 * The learner also gives the completion date.
	 */
	DATE_COMMENT
}
