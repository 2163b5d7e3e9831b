/*
 * Loads the charged items of a course session from session_charge and caches them per instance.
 * Repeated calls for the same course and session reuse the first result instead of querying again.
 */
package com.lorlator.appl.manager;

import com.lorlator.appl.enablement.ChargeItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Fetches the charged items (instructors and resources) of course sessions, once per session. */
public class BatchFetcherFactory {
	private final Connection connection;
	/**
	 * Keyed by course id and session id joined with a colon. The cache is never cleared, so it
	 * lives as long as this instance.
	 */
	private final Map<String, List<ChargeItem>> fetched = new HashMap<>();

	public BatchFetcherFactory(Connection connection) {
		this.connection = connection;
	}

	/** The charged items of the session of the course. */
	public List<ChargeItem> getCharges(String courseId, String sessionId) {
		// For course "C1" and session "S2" the key is "C1:S2". Empty lists are cached too, so a
		// session without charges is not queried again.
		return fetched.computeIfAbsent(courseId + ":" + sessionId, key -> load(courseId, sessionId));
	}

	private List<ChargeItem> load(String courseId, String sessionId) {
		List<ChargeItem> charges = new ArrayList<>();
		try (PreparedStatement ps = connection.prepareStatement("SELECT item_id, instructor_id, charge, title"
				+ " FROM session_charge WHERE course_id = ? AND session_id = ? ORDER BY item_id")) {
			ps.setString(1, courseId);
			ps.setString(2, sessionId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					ChargeItem item = new ChargeItem();
					item.setId(rs.getString(1));
					item.setInstructorId(rs.getString(2));
					// A SQL NULL charge reads as 0.
					item.setCharge(rs.getDouble(3));
					item.setTitle(rs.getString(4));
					item.setCourseKey(courseId);
					item.setSessionId(sessionId);
					charges.add(item);
				}
			}
		} catch (SQLException e) {
			// If loading throws, computeIfAbsent records no entry, so the next call tries again.
			throw new IllegalStateException(e);
		}
		return charges;
	}
}
