package com.lorlator.core.maintenance;

import com.lorlator.appl.transcript.TranscriptRecord;

import java.util.Collections;
import java.util.List;

/**
 * A transcript entry that may satisfy a requirement for a user, with the transcript records of the courses its
 * catalog entry stands for when the entry names no course revision.
 */
public class EnrollmentCandidate {

	public final TranscriptEntry entry;
	public final List<TranscriptRecord> records;
	public final String userId;

	public EnrollmentCandidate(final TranscriptEntry entry, final List<TranscriptRecord> records, final String userId) {
		this.entry = entry;
		this.records = records;
		this.userId = userId;
	}

	/**
	 * Gets an immutable empty list of records, never null.
	 */
	public EnrollmentCandidate(final TranscriptEntry entry, final String userId) {
		this(entry, Collections.emptyList(), userId);
	}
}
