package com.lorlator.appl.course;

import com.lorlator.appl.AbstractSession;

import java.sql.Connection;
import java.util.Set;

/** Brings the sessions of a module definition up to date from the database. */
public class SessionUpdater {

	/**
	 * With items, reads the items of the sessions of the definition again, except for the sessions
	 * with an excluded session code.
	 *
	 * @param userId the user the update is made for; null for the system
	 */
	public void update(Connection connection, CourseDefinition course, boolean withItems, String userId,
			Set<String> excluded) {
		for (AbstractSession session : course.getSessions()) {
			// A null set excludes nothing. Sessions are matched by their session code.
			if (excluded != null && excluded.contains(session.getSessionCode())) {
				continue;
			}
			// Only an update with items reads from the connection.
			if (withItems) {
				session.load(connection);
			}
		}
	}
}
