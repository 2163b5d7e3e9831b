package com.lorlator.appl.manager;

import com.google.common.collect.ListMultimap;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The drill-down of a user: the competencies below the user, and the drill-down of each job profile. */
public class DrillDownResult extends DrillDownNode {
	private final Map<String, JobProfileDrillDownData> byJobProfile = new HashMap<>();

	/** The drill-down of the competencies. */
	public DrillDownResult(List<CompetencyDrillDownData> competencies) {
		// The user data comes from the first competency and is null when the list is empty.
		super(userDataOf(competencies));
		getChildren().addAll(competencies);
	}

	/** The drill-down of the competencies, grouped by the job profiles that assign them. */
	public DrillDownResult(ListMultimap<String, CompetencyDrillDownData> byProfile) {
		super(userDataOf(byProfile.values()));
		for (CompetencyDrillDownData competency : byProfile.values()) {
			// A competency that several profiles assign is added once. contains compares with
			// equals and scans the whole list on each add.
			if (!getChildren().contains(competency)) {
				getChildren().add(competency);
			}
		}
		for (String profileId : byProfile.keySet()) {
			// Each profile gets its own map, so one competency can appear under several profiles.
			byJobProfile.put(profileId, new JobProfileDrillDownData(byProfile.get(profileId)));
		}
	}

	private static UserDrillDownData userDataOf(Collection<CompetencyDrillDownData> competencies) {
		// Only the first competency is asked, so all of them are taken to belong to one user.
		return competencies.isEmpty() ? null : competencies.iterator().next().getUserDrillDownData();
	}

	/** The drill-downs of the user's job profiles, by profile id. */
	public Map<String, JobProfileDrillDownData> getByJobProfile() {
		return byJobProfile;
	}
}
