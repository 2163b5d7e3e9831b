package com.lorlator.api.module;

import com.google.common.base.Function;
import com.lorlator.appl.attribute.ModuleAttributeValue;

/**
 * The label of a module attribute value.
 */
final class AttributeLabelFunction implements Function<ModuleAttributeValue, String> {

	@Override
	public String apply(ModuleAttributeValue value) {
		// A null value gives a null label.
		return value == null ? null : value.getLabel();
	}
}
