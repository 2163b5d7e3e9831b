package com.lorlator.core.maintenance;

import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.jobprofile.HistoryBatch;
import com.lorlator.dao.jobprofile.HistoryEntry;
import com.lorlator.util.Pair;

import java.sql.Timestamp;
import java.util.Map;

/**
 * Works out the history entry a candidate enrolment gives a requirement: the item, the version it was taken as, when
 * it was completed and until when it counts.
 */
public class ProgressResolver {

	private final HistoryBatch batch;
	private final TrainingStatusResolver resolver;
	private final EnrollmentCandidate candidate;
	private final SessionContext config;

	public ProgressResolver(final HistoryBatch batch, final TrainingStatusResolver resolver,
			final EnrollmentCandidate candidate, final SessionContext config) {
		this.batch = batch;
		this.resolver = resolver;
		this.candidate = candidate;
		this.config = config;
	}

	/**
	 * Whether the enrolment gives the requirement a new history entry, and that entry. The expiry of an entry already
	 * recorded for the requirement (known, by requirement key) is kept when the enrolment has none; an enrolment that
	 * ends no later than the recorded entry gives none, unless it is resolved for the transcript.
	 */
	public Pair<Boolean, HistoryEntry> resolve(final TrainingRequest request, final Timestamp completedOn,
			final Map<String, Timestamp> known, final boolean forTranscript) {
		final TranscriptEntry entry = candidate.entry;
		// Without a completion date there is nothing to record, so the recorded expiries are not
		// consulted.
		if (completedOn == null) {
			return Pair.of(false, null);
		}
		final Timestamp recorded = known.get(request.key);
		// The enrolment's own expiry wins. Without one, the expiry already recorded for the
		// requirement carries over to the new entry.
		final Timestamp expiry = entry.expiry != null ? entry.expiry : recorded;
		// An entry that would not outlast the recorded one is dropped. For example, recorded
		// expiry day 12 against an enrolment expiring on day 10 or 12 gives none. An enrolment
		// without an expiry, checked against a recorded one, also gives none.
		if (!forTranscript && recorded != null && expiry != null && !expiry.after(recorded)) {
			return Pair.of(false, null);
		}
		// The last timestamp is when this entry was made, not when the item was completed.
		final HistoryEntry resolved = new HistoryEntry(candidate.userId, request.key, entry.itemId, versionKey(),
				completedOn, expiry, new Timestamp(System.currentTimeMillis()));
		return Pair.of(true, resolved);
	}

	/** The revision code of the entry, or the course and revision of the first record its catalog entry names. */
	private String versionKey() {
		if (candidate.entry.code != null) {
			return candidate.entry.code;
		}
		// Null records are skipped and the first other record decides. With no such record the
		// version key is null.
		for (final TranscriptRecord record : candidate.records) {
			if (record != null) {
				return record.getCourseId() + ":" + record.getRevision();
			}
		}
		return null;
	}
}
