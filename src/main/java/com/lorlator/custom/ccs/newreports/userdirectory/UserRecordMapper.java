/*
 * Fills a new UserRecord from the current row, reading each of the twenty columns as a string by
 * position. SQL NULL stays null, and a reordered SELECT list moves values into the wrong fields
 * without any error.
 */
package com.lorlator.custom.ccs.newreports.userdirectory;

import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads a user of the directory query; its columns come in the order of the fields of {@link UserRecord}. */
final class UserRecordMapper implements RowMapper<UserRecord> {

	@Override
	public UserRecord mapRow(ResultSet rs) throws SQLException {
		UserRecord r = new UserRecord();
		r.id = rs.getString(1);
		r.userId = rs.getString(2);
		r.firstName = rs.getString(3);
		r.middleName = rs.getString(4);
		r.lastName = rs.getString(5);
		r.organization = rs.getString(6);
		r.division = rs.getString(7);
		r.department = rs.getString(8);
		r.email = rs.getString(9);
		r.title = rs.getString(10);
		r.superiorName = rs.getString(11);
		r.superiorEmail = rs.getString(12);
		// Columns 13 to 20 fill the eight attributes in order, and a row with fewer columns fails
		// here with an SQLException.
		r.userAttribute1 = rs.getString(13);
		r.userAttribute2 = rs.getString(14);
		r.userAttribute3 = rs.getString(15);
		r.userAttribute4 = rs.getString(16);
		r.userAttribute5 = rs.getString(17);
		r.userAttribute6 = rs.getString(18);
		r.userAttribute7 = rs.getString(19);
		r.userAttribute8 = rs.getString(20);
		return r;
	}
}
