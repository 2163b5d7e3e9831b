package com.lorlator.appl.course;

import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps a row of the enrolment query of the enroller: user, enrolment, transcript, course, date,
 * status code and content module.
 */
class EntryRowMapper implements RowMapper<EnrollmentEntry> {
	private final CourseEnroller enroller;

	EntryRowMapper(CourseEnroller enroller) {
		this.enroller = enroller;
	}

	@Override
	public EnrollmentEntry mapRow(ResultSet rs) throws SQLException {
		// Column order is fixed; column 6 holds a status ordinal, unlike the code read by
		// EnrollmentLoader.
		return new EnrollmentEntry(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
				rs.getTimestamp(5), CourseStatus.fromOrdinal(rs.getInt(6)), rs.getString(7));
	}
}
