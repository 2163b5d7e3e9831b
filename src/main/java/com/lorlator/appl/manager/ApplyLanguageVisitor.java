/*
 * Visits the modules of a learning path and, for each module with a history, shows it in the
 * language recorded in that history. The language is used as the key into the bundle map.
 * Competencies are left unchanged.
 */
package com.lorlator.appl.manager;

import com.lorlator.appl.language.LanguageBundle;
import com.lorlator.appl.learningpath.LearningPathVisitor;
import com.lorlator.appl.transcript.HistoryDescriptor;
import com.lorlator.appl.transcript.UserTrainingHistoryDescriptorData;

import java.util.Map;

/** Shows each module of a drill-down in the language the user took it in, where that bundle is known. */
public class ApplyLanguageVisitor implements LearningPathVisitor {
	private final Map<String, UserTrainingHistoryDescriptorData> histories;
	private final Map<String, LanguageBundle> bundles;

	public ApplyLanguageVisitor(DrillDownProcessor processor, Map<String, UserTrainingHistoryDescriptorData> histories,
			Map<String, LanguageBundle> bundles) {
		this.histories = histories;
		this.bundles = bundles;
	}

	@Override
	public boolean visit(CompetencyDrillDownData competency) {
		return true;
	}

	@Override
	public boolean visit(LearningModuleDrillDownData module) {
		// The lookup chain is histories, then the history descriptor, then its language, then the
		// bundle. A null at any step leaves the module's title and description unchanged.
		HistoryDescriptor history = histories == null ? null : module.historyDescriptor(histories);
		LanguageBundle bundle = history == null || bundles == null ? null : bundles.get(history.language);
		// A bundle without a title is skipped even if it has text.
		if (bundle != null && bundle.getTitle() != null) {
			module.useLocalizedTitleAndDescription(bundle.getTitle(), bundle.getText(), null);
		}
		return true;
	}
}
