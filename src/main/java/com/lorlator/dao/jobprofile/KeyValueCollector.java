package com.lorlator.dao.jobprofile;

import com.google.common.collect.Multimap;
import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Puts the first column as key and the second as value of each row into a multimap. */
final class KeyValueCollector implements RowHandler {
	private final Multimap<String, String> map;

	KeyValueCollector(Multimap<String, String> map) {
		this.map = map;
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		// Every row adds one pair. Whether duplicate pairs or null keys are kept depends on the
		// multimap given.
		map.put(rs.getString(1), rs.getString(2));
	}
}
