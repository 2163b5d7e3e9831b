/*
 * Immutable value pairing a content node's id and title with the learner's attempt count and
 * status. ContentOrganizationNodes.activities builds one for each leaf that has a matching attempt
 * row.
 */
package com.lorlator.appl.content;

/**
 * A learner's attempts at an activity (node) of a content organization.
 */
public class ActivityAttempt {

	private final String nodeId;
	private final String title;
	private final int attemptCount;
	private final String status;

	public ActivityAttempt(String nodeId, String title, int attemptCount, String status) {
		this.nodeId = nodeId;
		this.title = title;
		this.attemptCount = attemptCount;
		this.status = status;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getTitle() {
		return title;
	}

	public int getAttemptCount() {
		return attemptCount;
	}

	public String getStatus() {
		return status;
	}
}
