package com.lorlator.appl.manager;

import com.google.common.base.Predicate;

/** Keeps the completed modules of a drill-down. */
public class CompletedModulePredicate implements Predicate<LearningModuleDrillDownData> {
	@Override
	public boolean apply(LearningModuleDrillDownData module) {
		// Null entries are dropped instead of throwing, so lists with gaps can be filtered.
		return module != null && module.isCompleted();
	}
}
