/*
 * Guava function that maps each Facility to the value its getName() returns, giving a string per
 * facility.
 */
package com.lorlator.appl.ah.schedule;

import com.google.common.base.Function;
import com.lorlator.appl.facility.Facility;

/**
 * The name of a facility.
 */
class InstructorNameFunction implements Function<Facility, String> {

	private final ScheduleBuilder owner;

	InstructorNameFunction(ScheduleBuilder owner) {
		this.owner = owner;
	}

	@Override
	public String apply(Facility facility) {
		return facility.getName();
	}
}
