package com.lorlator.core.maintenance;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The run times of scheduled reports (table scheduled_job, one row for each run of a report's
 * schedule).
 */
public final class ScheduledJobs {

	private static final String DELETE = "DELETE FROM scheduled_job WHERE report_id = ?";

	private ScheduledJobs() {
	}

	/** Deletes the scheduled runs of the reports; returns the number of rows deleted. */
	public static int delete(Connection connection, String[] reportIds) {
		int count = 0;
		// One statement is prepared and run once for each report id. Ids without rows add 0, and
		// an empty array returns 0 without a query.
		try (PreparedStatement statement = connection.prepareStatement(DELETE)) {
			for (String reportId : reportIds) {
				statement.setString(1, reportId);
				count += statement.executeUpdate();
			}
		} catch (SQLException e) {
			// The first failing id ends the loop, and the count so far is lost with it.
			throw new IllegalStateException("The scheduled runs of the reports cannot be deleted", e);
		}
		return count;
	}
}
