package com.lorlator.custom.extension.report.progress;

import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads a progress row: 1 code, 2 to 4 the three details. */
final class ProgressRowMapper implements RowMapper<ProgressRow> {

	@Override
	public ProgressRow mapRow(ResultSet rs) throws SQLException {
		// Columns are read by position, so the select list must keep this order.
		return new ProgressRow(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
	}
}
