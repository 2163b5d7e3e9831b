/*
 * Holds one posted request as an immutable value: all six fields are final, set once by the
 * constructor and read through getters, with no setters.
 */
package com.lorlator.appl.R;

import com.lorlator.appl.user.name.UserName;

import java.sql.Timestamp;

/**
 * A request (comment, question) posted by a user, with its text and when it was posted.
 */
public class Request {

	private final String id;
	private final boolean flagged;
	private final String text;
	private final Timestamp posted;
	private final UserName author;
	private final String parentId;

	/**
	 * Arguments are stored as given, without null checks; posted is kept by reference, not copied.
	 */
	public Request(String id, boolean flagged, String text, Timestamp posted, UserName author, String parentId) {
		this.id = id;
		this.flagged = flagged;
		this.text = text;
		this.posted = posted;
		this.author = author;
		this.parentId = parentId;
	}

	public String getId() {
		return id;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public String getText() {
		return text;
	}

	public Timestamp getPosted() {
		return posted;
	}

	public UserName getAuthor() {
		return author;
	}

	public String getParentId() {
		return parentId;
	}
}
