package com.lorlator.appl.course;

import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.transcript.TranscriptEntry2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Courses that count as one another, with the learner's transcript entries in them.
 */
public class EquivalencyGroup {
	private final List<CatalogSection> sections = new ArrayList<>();
	/**
	 * Insertion order decides which entry findCourse falls back to.
	 */
	private final Map<String, TranscriptEntry2> transcripts = new LinkedHashMap<>();

	public EquivalencyGroup(Collection<CatalogSection> sections, Map<String, TranscriptEntry2> transcripts) {
		// Both are copied, so later changes to the arguments do not affect the group.
		this.sections.addAll(sections);
		this.transcripts.putAll(transcripts);
	}

	public List<CatalogSection> getSections() {
		// A read-only view.
		return Collections.unmodifiableList(sections);
	}

	/** The learner's entry in the course of the code, or null. */
	public TranscriptEntry2 getTranscript(String courseCode) {
		return transcripts.get(courseCode);
	}

	/** The learner's entry in the course of the code, or else in any course of the group. */
	public TranscriptEntry2 findCourse(String courseCode) {
		TranscriptEntry2 entry = transcripts.get(courseCode);
		if (entry == null && !transcripts.isEmpty()) {
			// Falls back to the first entry in the order of the map given; null only when there
			// are none.
			entry = transcripts.values().iterator().next();
		}
		return entry;
	}
}
