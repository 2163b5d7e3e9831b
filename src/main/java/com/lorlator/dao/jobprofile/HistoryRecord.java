package com.lorlator.dao.jobprofile;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/** The history of one requirement of a user: its entries, in the order they were recorded. */
public class HistoryRecord {
	private final List<HistoryEntry> entries = new ArrayList<>();

	/**
	 * Entries are kept in the order added; HistoryBatch.load adds them by recorded date.
	 */
	void add(HistoryEntry entry) {
		entries.add(entry);
	}

	/** The latest entry met by the training, or null. */
	public HistoryEntry getEntry(String trainingId) {
		HistoryEntry latest = null;
		for (HistoryEntry entry : entries) {
			// trainingId must not be null. Among equal recorded dates the first one added is kept.
			if (trainingId.equals(entry.getTrainingId()) && isLater(entry, latest)) {
				latest = entry;
			}
		}
		return latest;
	}

	/** The same as {@link #getEntry(String)}. */
	public HistoryEntry findEntry(String trainingId) {
		return getEntry(trainingId);
	}

	/** The latest entry met by the training that was recorded no later than the time, or null. */
	public HistoryEntry findEntry(String trainingId, Timestamp time) {
		HistoryEntry latest = null;
		for (HistoryEntry entry : entries) {
			// A null time, or an entry with no recorded date, passes the time filter.
			if (trainingId.equals(entry.getTrainingId())
					&& (time == null || entry.getRecordedDate() == null || !entry.getRecordedDate().after(time))
					&& isLater(entry, latest)) {
				latest = entry;
			}
		}
		return latest;
	}

	private static boolean isLater(HistoryEntry entry, HistoryEntry than) {
		// Dated entries win over undated ones. With entries dated null and then 10:00, the 10:00
		// one replaces the first; in the reverse order, 10:00 is kept.
		return than == null || than.getRecordedDate() == null
				|| (entry.getRecordedDate() != null && entry.getRecordedDate().after(than.getRecordedDate()));
	}
}
