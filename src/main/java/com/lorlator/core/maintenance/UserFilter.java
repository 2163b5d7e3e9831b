/*
 * Fills the map passed in: for each row, the row's user_id maps to whether its flag column is Y,
 * in either case.
 */
package com.lorlator.core.maintenance;

import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/** Reads a flag for each user id. */
class UserFilter implements RowHandler {

	private final TrainingStatusResolver resolver;
	private final Map<String, Boolean> flags;

	UserFilter(final TrainingStatusResolver resolver, final Map<String, Boolean> flags) {
		this.resolver = resolver;
		this.flags = flags;
	}

	@Override
	public void processRow(final ResultSet rs) throws SQLException {
		// Any other flag, including null, gives false; a repeated user_id keeps the last row's
		// value.
		flags.put(rs.getString("user_id"), "Y".equalsIgnoreCase(rs.getString("flag")));
	}
}
