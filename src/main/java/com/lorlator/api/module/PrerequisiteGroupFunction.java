package com.lorlator.api.module;

import com.google.common.base.Function;
import com.lorlator.appl.course.Prerequisite;

/**
 * The group a prerequisite of a module belongs to; the prerequisites of a group are alternatives.
 */
final class PrerequisiteGroupFunction implements Function<Prerequisite, Integer> {

	private final ModuleDetailsAction action;

	PrerequisiteGroupFunction(ModuleDetailsAction action) {
		this.action = action;
	}

	@Override
	public Integer apply(Prerequisite prerequisite) {
		// Prerequisites with the same group number are alternatives to each other.
		return prerequisite.getGroup();
	}
}
