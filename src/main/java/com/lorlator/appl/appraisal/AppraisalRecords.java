package com.lorlator.appl.appraisal;

import java.util.EnumMap;
import java.util.Map;

/** The records of an appraisal, by kind; a kind without entries has an empty record. */
public class AppraisalRecords {
	/**
	 * EnumMap keeps the records in RecordType order and rejects a null key.
	 */
	private final Map<RecordType, CompetencyRecord> records = new EnumMap<>(RecordType.class);

	/**
	 * The first request for a kind stores a new empty record, so later calls return that same
	 * instance.
	 */
	public CompetencyRecord getRecord(RecordType type) {
		return records.computeIfAbsent(type, CompetencyRecord::new);
	}
}
