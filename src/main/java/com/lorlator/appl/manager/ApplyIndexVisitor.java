/*
 * Visits the modules of a learning path and shows the ones the user has no history for in a
 * localized form. The text comes from the bundle found for each module's learning id. Competencies
 * are passed over unchanged.
 */
package com.lorlator.appl.manager;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.lorlator.appl.language.LanguageBundle;
import com.lorlator.appl.learningpath.LearningPathVisitor;
import com.lorlator.appl.transcript.UserTrainingHistoryDescriptorData;

import java.util.Map;

/**
 * Shows the modules the user has not taken yet in the user's best language, from the bundles found
 * for the learning ids.
 */
public class ApplyIndexVisitor implements LearningPathVisitor {
	private final Map<String, UserTrainingHistoryDescriptorData> histories;
	private final ImmutableMap<String, Optional<LanguageBundle>> bundles;

	public ApplyIndexVisitor(DrillDownProcessor processor, Map<String, UserTrainingHistoryDescriptorData> histories,
			ImmutableMap<String, Optional<LanguageBundle>> bundles) {
		this.histories = histories;
		this.bundles = bundles;
	}

	@Override
	public boolean visit(CompetencyDrillDownData competency) {
		// Always returns true, for competencies and modules alike.
		return true;
	}

	@Override
	public boolean visit(LearningModuleDrillDownData module) {
		// A module counts as taken only when there are histories and a descriptor is found for it.
		boolean taken = histories != null && module.historyDescriptor(histories) != null;
		Optional<LanguageBundle> bundle = bundles.get(module.getLearningId());
		// A missing map entry, an absent Optional or a null title each leave the module as it is.
		// The bundle's text becomes the description, and the third argument is null.
		if (!taken && bundle != null && bundle.isPresent() && bundle.get().getTitle() != null) {
			module.useLocalizedTitleAndDescription(bundle.get().getTitle(), bundle.get().getText(), null);
		}
		return true;
	}
}
