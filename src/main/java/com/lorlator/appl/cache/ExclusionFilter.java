package com.lorlator.appl.cache;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Leaves the fields marked {@link Cached} out of the JSON of cached objects.
 */
public class ExclusionFilter implements ExclusionStrategy {

	@Override
	public boolean shouldSkipField(FieldAttributes field) {
		// Any field carrying Cached is left out, whatever its type or value.
		return field.getAnnotation(Cached.class) != null;
	}

	@Override
	public boolean shouldSkipClass(Class<?> type) {
		// No whole class is skipped; only fields are filtered.
		return false;
	}
}
