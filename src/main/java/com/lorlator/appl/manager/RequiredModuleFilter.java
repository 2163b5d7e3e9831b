/*
 * Keeps modules marked required; for non-null modules this is the complement of the optional
 * filter.
 */
package com.lorlator.appl.manager;

import com.google.common.base.Predicate;

/** Keeps the required modules of a competency. */
public class RequiredModuleFilter implements Predicate<LearningModuleDrillDownData> {
	public RequiredModuleFilter(CompetencyDrillDownData competency) {
	}

	@Override
	public boolean apply(LearningModuleDrillDownData module) {
		return module != null && module.isRequired();
	}
}
