package com.lorlator.appl.appraisal;

import java.util.ArrayList;
import java.util.List;

/** The stored entries and sections of one kind of record of an appraisal (past achievements, future planning). */
public class CompetencyRecord {
	private final RecordType type;
	private final List<Entry> entries = new ArrayList<>();
	private final List<Section> sections = new ArrayList<>();

	public CompetencyRecord(RecordType type) {
		this.type = type;
	}

	public RecordType getType() {
		return type;
	}

	/**
	 * Returns the live list; changes by callers change the record.
	 */
	public List<Entry> getEntries() {
		return entries;
	}

	/** The sections of the record of the type. */
	public List<Section> getSections(SectionType type) {
		List<Section> ofType = new ArrayList<>();
		for (Section section : sections) {
			if (section.getType() == type) {
				ofType.add(section);
			}
		}
		return ofType;
	}
}
