package com.lorlator.core.maintenance;

import java.sql.Timestamp;

/**
 * What a user's transcript shows of a learning item: whether a record was found, whether it passed or failed, when
 * it was completed, whether it was checked strictly (with its score) and the record itself.
 */
public final class CheckResult {

	public final boolean found;
	public final boolean passed;
	public final boolean failed;
	public final boolean strict;
	public final Timestamp date;
	public final TranscriptEntry record;

	/**
	 * The flags are stored as given. Nothing here ties found, passed and failed to each other.
	 */
	public CheckResult(final boolean found, final boolean passed, final boolean failed, final boolean strict,
			final Timestamp date, final TranscriptEntry record) {
		this.found = found;
		this.passed = passed;
		this.failed = failed;
		this.strict = strict;
		this.date = date;
		this.record = record;
	}
}
