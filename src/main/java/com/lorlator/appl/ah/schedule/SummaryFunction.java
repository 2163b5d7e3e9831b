/*
 * Converts one ScheduleGroup into a short JSON object: the resource key's type code, id and label,
 * its booking count, and the flag last set through setFlagged, or false if setFlagged was never
 * called.
 */
package com.lorlator.appl.ah.schedule;

import com.google.common.base.Function;
import com.lorlator.json.ContentField;
import com.lorlator.json.JsonValue;

/**
 * A resource schedule as a JSON summary: the resource and its number of bookings.
 */
class SummaryFunction implements Function<ScheduleGroup, JsonValue> {

	private final ScheduleBuilder owner;

	SummaryFunction(ScheduleBuilder owner) {
		this.owner = owner;
	}

	@Override
	public JsonValue apply(ScheduleGroup group) {
		// Reads no rows, so the output size does not grow with the number of days the group holds.
		return JsonValue.ofObject(
				ContentField.of("type", JsonValue.ofString(group.getKey().getType().code)),
				ContentField.of("id", JsonValue.ofString(group.getKey().getId())),
				ContentField.of("label", JsonValue.ofString(group.getKey().getLabel())),
				ContentField.of("booked", JsonValue.ofNumber(group.getBookedCount())),
				ContentField.of("flagged", JsonValue.of(group.isFlagged())));
	}
}
