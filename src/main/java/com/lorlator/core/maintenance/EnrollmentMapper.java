package com.lorlator.core.maintenance;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a transcript enrolment of a user: the item, the revision code and catalog entry it was taken as, the score
 * against the threshold, the status, when it was enrolled and when it expires, and the requirement it was read for.
 */
class EnrollmentMapper implements RowMapper<TranscriptEntry> {

	private final TrainingStatusResolver resolver;

	EnrollmentMapper(final TrainingStatusResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * JDBC getInt returns 0 for SQL NULL, so a missing score or threshold reads as 0, not null.
	 */
	@Override
	public TranscriptEntry mapRow(final ResultSet rs) throws SQLException {
		final TranscriptEntry entry = new TranscriptEntry(rs.getString("code"), rs.getString("user_id"),
				rs.getString("item_id"), null, rs.getInt("score"), Feature.fromCode(rs.getString("feature")),
				rs.getString("status"), rs.getTimestamp("enroll_time"), rs.getString("catalog_id"), rs.getInt("threshold"),
				rs.getTimestamp("expiry"), rs.getString("remarks"));
		// Set after construction because the constructor takes no deadline.
		entry.deadline = rs.getTimestamp("deadline");
		return entry;
	}
}
