/*
 * Keeps modules not marked required; a null entry is dropped rather than failing.
 */
package com.lorlator.appl.manager;

import com.google.common.base.Predicate;

/** Keeps the optional modules of a competency. */
public class OptionalModuleFilter implements Predicate<LearningModuleDrillDownData> {
	/**
	 * The competency is not consulted; each module decides alone.
	 */
	public OptionalModuleFilter(CompetencyDrillDownData competency) {
	}

	@Override
	public boolean apply(LearningModuleDrillDownData module) {
		return module != null && !module.isRequired();
	}
}
