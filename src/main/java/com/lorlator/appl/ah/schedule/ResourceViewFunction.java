/*
 * Guava function that turns a ResourceKey into a JSON object with its type code, id, display label
 * and a visibility flag.
 */
package com.lorlator.appl.ah.schedule;

import com.google.common.base.Function;
import com.lorlator.format.NameFormatter;
import com.lorlator.json.ContentField;
import com.lorlator.json.JsonValue;
import com.lorlator.util.SessionState;

/**
 * A selected resource as JSON: its type, id and label.
 */
class ResourceViewFunction implements Function<ResourceKey, JsonValue> {

	private final ScheduleBuilder owner;
	private final SessionState state;
	private final NameFormatter nameFormatter;

	ResourceViewFunction(ScheduleBuilder owner, SessionState state, NameFormatter nameFormatter) {
		this.owner = owner;
		this.state = state;
		this.nameFormatter = nameFormatter;
	}

	@Override
	public JsonValue apply(ResourceKey key) {
		// The label falls back to the id when none was set, and the visible flag comes from
		// isContained.
		return JsonValue.ofObject(
				ContentField.of("type", JsonValue.ofString(key.getType().code)),
				ContentField.of("id", JsonValue.ofString(key.getId())),
				ContentField.of("label", JsonValue.ofString(key.getLabel() == null ? key.getId() : key.getLabel())),
				ContentField.of("visible", JsonValue.of(key.isContained())));
	}
}
