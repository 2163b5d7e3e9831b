package com.lorlator.appl.ah.schedule;

import com.google.common.base.Function;
import com.lorlator.appl.user.name.UserName;

/**
 * The formatted name of an instructor; unknown instructors give an empty name.
 */
class NameFunction implements Function<UserName, String> {

	private final ScheduleBuilder owner;

	NameFunction(ScheduleBuilder owner) {
		this.owner = owner;
	}

	@Override
	public String apply(UserName name) {
		// A null name gives an empty string, so the result is never null.
		return name == null ? "" : name.format();
	}
}
