package com.lorlator.appl.cache;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the numeric id in a column of a result row; null when the column is null.
 */
public class IdReader {

	private final int column;

	public IdReader(int column) {
		this.column = column;
	}

	public Integer readId(ResultSet rs) throws SQLException {
		// getInt answers 0 for SQL NULL, so wasNull is what tells a null column from a real 0.
		int id = rs.getInt(column);
		return rs.wasNull() ? null : Integer.valueOf(id);
	}
}
