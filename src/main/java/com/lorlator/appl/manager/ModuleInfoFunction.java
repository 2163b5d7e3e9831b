package com.lorlator.appl.manager;

import com.google.common.base.Function;

/** The completion info of a module of a drill-down. */
public class ModuleInfoFunction implements Function<LearningModuleDrillDownData, CompletedModuleInfo> {
	@Override
	public CompletedModuleInfo apply(LearningModuleDrillDownData module) {
		// Only the learning id is kept, so a module without one gives an info holding null.
		return new CompletedModuleInfo(module.getLearningId());
	}
}
