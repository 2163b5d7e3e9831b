/*
 * Turns result-set rows into ProfileEntry objects in a map keyed by the id that idReader reads, so
 * rows for the same user add details to one entry. Column 2 holds the full name, and columns 3 to
 * 5 hold the detail value, type and type description.
 */
package com.lorlator.appl.cache;

import com.lorlator.appl.user.ProfileEntry;
import com.lorlator.appl.user.UserDetail;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.util.Validate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Collects one {@link ProfileEntry} per id and adds the detail of the current row to it.
 */
class UserRowHandler implements RowHandler {

	final Map brsById;
	final IdReader idReader;

	UserRowHandler(IdReader idReader, Map rowset) {
		this.idReader = idReader;
		this.brsById = rowset;
	}

	@Override
	public final void processRow(ResultSet rs) throws SQLException {
		String CACHE_NAMESPACE = com.lorlator.appl.cache.CachedObject.getCacheNamespace();
		Integer userId = idReader.readId(rs);
		// Column 2 must be non-null here, because trim is called on it.
		String userfullName = rs.getString(2).trim();
		ProfileEntry ProfileEntry = new ProfileEntry(userId, userfullName);
tt1: {
tt2:
			if (brsById.containsKey(userId)) {
				// An existing entry is reused, and the one built just above is discarded.
				ProfileEntry = (ProfileEntry) brsById.get(userId);

				if (CACHE_NAMESPACE == null) {
					break tt1;
				}
				break tt2;
			}

			brsById.put(userId, ProfileEntry);
		}

tt3: {
		String DataValue = rs.getString(3);
		if (DataValue == null) {
			// A null value means the row carries no detail, and only the entry is recorded.
			break tt3;
		}

		String detailType = rs.getString(4).trim();

		String detailTypeDesc;

		// A blank description is stored as an empty string.
		if (Validate.isBlank(rs.getString(5))) {
				detailTypeDesc = "";
			} else {
				detailTypeDesc = rs.getString(5);
			}
		ProfileEntry.addDetail(new UserDetail(DataValue.trim(), detailType, detailTypeDesc));

		}
	}
}
