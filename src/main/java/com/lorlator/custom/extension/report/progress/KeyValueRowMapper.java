package com.lorlator.custom.extension.report.progress;

import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads a key (column 1) and its value (column 2). */
final class KeyValueRowMapper implements RowMapper<KeyValueRow> {

	@Override
	public KeyValueRow mapRow(ResultSet rs) throws SQLException {
		// The query must select the key first and the value second.
		return new KeyValueRow(rs.getString(1), rs.getString(2));
	}
}
