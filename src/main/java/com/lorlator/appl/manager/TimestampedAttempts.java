package com.lorlator.appl.manager;

import com.google.common.collect.Maps;

import java.sql.Timestamp;
import java.util.Map;

/**
 * Attempts for one key, grouped by inject date.
 */
public class TimestampedAttempts {


	/**
	 * Stands for a missing inject date, so legacy attempts share a single record.
	 */
	private static final Timestamp EPOCH = new Timestamp(0);
	private String key;
	private String title;
	private Map<Timestamp, AttemptRecord> entries;

	public TimestampedAttempts(String key, String title) {
		this.key = key;
		this.title = title;
		this.entries = Maps.newHashMap();
	}


	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}


	public void addAttempt(ModuleAttempt moduleAttempt, Timestamp earliestPreEnrollDate, Timestamp earliestAssignDate, Timestamp injectDate) {
		if (injectDate == null) {
			injectDate = EPOCH;
		}

		// Attempts with the same inject date share one record; the enrol and assign dates of the
		// first attempt for that date are kept.
		AttemptRecord ar = entries.get(injectDate);

		if (ar == null) {
			ar = new AttemptRecord(earliestPreEnrollDate, earliestAssignDate);
			entries.put(injectDate, ar);
		}

		ar.addAttempt(moduleAttempt);

	}

	public AttemptRecord getLatest() {
		// Legacy attempts have no inject date
		// These attempts should be returned
		// regardless of if other attempts exist or what the inject dates
		// are.

		// Find the attempt with the latest inject date (ignore epoch)


		Timestamp latestInjectDate = null;
		AttemptRecord latestRecord = null;
		for (Map.Entry<Timestamp, AttemptRecord> ent : this.entries.entrySet()) {

			// A legacy (epoch) record is returned as soon as it is seen, ahead of any dated
			// record.
			if (ent.getKey().equals(EPOCH)) {
				latestRecord = ent.getValue();
				break;

			} else if (latestInjectDate == null || latestInjectDate.before(ent.getKey())) {
				latestRecord = ent.getValue();
				latestInjectDate = ent.getKey();
			}
		}

		// Null when no attempts were added.
		return latestRecord;
	}


}
