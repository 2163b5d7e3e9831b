package com.lorlator.appl.manager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The drill-down of a job profile of a user: its competencies, by competency id. */
public class JobProfileDrillDownData {
	private final Map<String, CompetencyDrillDownData> competencies = new LinkedHashMap<>();

	public JobProfileDrillDownData(List<CompetencyDrillDownData> competencies) {
		for (CompetencyDrillDownData competency : competencies) {
			// A later competency with the same id replaces the earlier one but keeps the earlier
			// one's position in the map.
			this.competencies.put(competency.getCompetencyId(), competency);
		}
	}

	/** The drill-down of the competency, or null. */
	public CompetencyDrillDownEntry getCompetency(String competencyId) {
		CompetencyDrillDownData competency = competencies.get(competencyId);
		// Each call makes a new wrapper around the same data.
		return competency == null ? null : new CompetencyDrillDownEntry(competency);
	}
}
