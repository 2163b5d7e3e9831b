/*
 * Holds the fields a search reads, exposed as a read-only view of an EnumSet.
 */
package com.lorlator.core.index.module.search;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The fields a search reads from its hits.
 */
public final class FieldSelection {

	private final Set<ModuleField> fields;

	public FieldSelection(final ModuleField... fields) {
		// EnumSet.copyOf rejects an empty collection, so an empty argument list uses noneOf.
		this.fields = fields.length == 0 ? EnumSet.noneOf(ModuleField.class) : EnumSet.copyOf(Arrays.asList(fields));
	}

	public Set<ModuleField> getFields() {
		return Collections.unmodifiableSet(fields);
	}
}
