/*
 * Value key for a (learning id, session id) pair, letting sets notice a module in a session seen
 * before.
 */
package com.lorlator.appl.manager;

import java.util.Objects;

/** A module (and session) the drill-down builder has already processed. */
public class ProcessedKey {
	private final String learningId;
	private final String sessionId;

	/**
	 * The builder plays no part in equality.
	 */
	public ProcessedKey(CompetencyDrillDownBuilder builder, String learningId, String sessionId) {
		this.learningId = learningId;
		this.sessionId = sessionId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ProcessedKey)) {
			return false;
		}
		ProcessedKey other = (ProcessedKey) o;
		// Null ids are allowed and equal each other through Objects.equals.
		return Objects.equals(learningId, other.learningId) && Objects.equals(sessionId, other.sessionId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(learningId, sessionId);
	}
}
