package com.lorlator.dao.jobprofile;

import com.google.common.collect.ImmutableSetMultimap;
import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Adds the (key, value) of each row, the first two columns, to a multimap builder. */
final class MultimapRowHandler implements RowHandler {
	/**
	 * A pair that repeats is kept once, since the built multimap is a set multimap.
	 */
	private final ImmutableSetMultimap.Builder<String, String> builder;

	MultimapRowHandler(ImmutableSetMultimap.Builder<String, String> builder) {
		this.builder = builder;
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		String key = rs.getString(1);
		String value = rs.getString(2);
		// The builder rejects nulls; a row without both parts adds nothing.
		if (key != null && value != null) {
			builder.put(key, value);
		}
	}
}
