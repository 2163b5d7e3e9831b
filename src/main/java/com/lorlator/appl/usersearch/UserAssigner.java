package com.lorlator.appl.usersearch;

import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/** Assigns users to job profiles and takes them off again (job_profile_assignment). */
public class UserAssigner {
	/** Takes the user off the job profile. */
	public static void unassignUsers(Connection connection, ContextManager context, Object results, String profileId,
			String userId) {
		// Deleting a pair that is not assigned changes nothing and is not an error.
		try (PreparedStatement ps = connection.prepareStatement(
				"DELETE FROM job_profile_assignment WHERE user_id = ? AND profile_id = ?")) {
			ps.setString(1, userId);
			ps.setString(2, profileId);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Assigns the user to the job profiles he or she is not yet assigned to, as assigned by the
	 * assigner; true when the user is then assigned to all of them.
	 */
	public static boolean assignUsers(Connection connection, ContextManager context, String assignedBy, String orgId,
			String userId, Object options, List<String> profileIds, Object results) {
		try {
			for (String profileId : profileIds) {
				// The NOT EXISTS check skips profiles the user already has, so calling this again
				// adds no duplicate rows.
				try (PreparedStatement ps = connection.prepareStatement("INSERT INTO job_profile_assignment"
						+ " (user_id, profile_id, assignment_type, assigned_by, assigned_on)"
						+ " SELECT ?, ?, ?, ?, ? WHERE NOT EXISTS"
						+ " (SELECT 1 FROM job_profile_assignment WHERE user_id = ? AND profile_id = ?)")) {
					ps.setString(1, userId);
					ps.setString(2, profileId);
					ps.setString(3, "MANAGER_ASSIGNED");
					ps.setString(4, assignedBy);
					// Each row gets the time of its own insert.
					ps.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
					ps.setString(6, userId);
					ps.setString(7, profileId);
					ps.executeUpdate();
				}
			}
			// An empty list also gives true.
			return true;
		} catch (SQLException e) {
			// An SQLException stops the loop, but the inserts made before it are not undone here.
			return false;
		}
	}
}
