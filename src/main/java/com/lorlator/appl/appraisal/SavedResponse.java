/*
 * Holds one appraisal section's answers keyed by question, with static accessors for the appraisal
 * id and section name.
 */
package com.lorlator.appl.appraisal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The answers given in a question section of an appraisal, by question. */
public class SavedResponse {
	private final String appraisalId;
	private final String sectionName;
	private final Map<String, String> responses;

	public SavedResponse(String appraisalId, String sectionName, Map<String, String> responses) {
		this.appraisalId = appraisalId;
		this.sectionName = sectionName;
		// Copies into a LinkedHashMap so later changes to the caller's map do not show here and
		// the given order is kept; null becomes an immutable empty map.
		this.responses = responses == null ? Collections.<String, String>emptyMap() : new LinkedHashMap<>(responses);
	}

	public static String getAppraisalId(SavedResponse response) {
		return response.appraisalId;
	}

	public static String getSectionName(SavedResponse response) {
		return response.sectionName;
	}

	public Map<String, String> getResponses() { return responses; }
}
