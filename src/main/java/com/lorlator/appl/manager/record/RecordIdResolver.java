package com.lorlator.appl.manager.record;

import com.lorlator.appl.enroll.cache.filter.RecordFilter;

import java.sql.Timestamp;

/** The point in time the records of a filter are looked at. */
public class RecordIdResolver {
	/** Records are looked at as they stand now. */
	public static Timestamp resolveTimestamp(RecordFilter filter) {
		// Each call gives a fresh current time that does not depend on the filter.
		return new Timestamp(System.currentTimeMillis());
	}
}
