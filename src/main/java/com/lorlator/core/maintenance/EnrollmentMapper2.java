package com.lorlator.core.maintenance;

import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a timed enrolment: the user, the item a requirement names, when the user is due, the requirement (kept in
 * the remarks) and whether the entry is already selected for the requirement.
 */
class EnrollmentMapper2 implements RowMapper<TranscriptEntry> {

	private final TrainingStatusResolver resolver;

	EnrollmentMapper2(final TrainingStatusResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * Only the user, item, enrolment time and remarks are read. Every other field stays null or 0.
	 */
	@Override
	public TranscriptEntry mapRow(final ResultSet rs) throws SQLException {
		final TranscriptEntry entry = new TranscriptEntry(null, rs.getString("user_id"), rs.getString("item_id"), null,
				0, null, null, rs.getTimestamp("enroll_time"), null, null, null, rs.getString("remarks"));
		// "Y" in any case means selected. Null or any other value means not selected.
		entry.setSelected("Y".equalsIgnoreCase(rs.getString("selected")));
		return entry;
	}
}
