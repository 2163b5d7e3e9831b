package com.lorlator.appl.ah.schedule;

import com.google.common.base.Function;
import com.lorlator.appl.resource.model.Resource2;

/**
 * The label of a training resource, the key its bookings are kept under.
 */
class ResourceNameFunction implements Function<Resource2, String> {

	private final ScheduleBuilder owner;

	ResourceNameFunction(ScheduleBuilder owner) {
		this.owner = owner;
	}

	@Override
	public String apply(Resource2 resource) {
		// Returns the label as it is, so resources with equal labels give equal keys.
		return resource.getLabel();
	}
}
