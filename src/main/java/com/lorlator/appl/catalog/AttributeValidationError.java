package com.lorlator.appl.catalog;

import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;

/**
 * An entered attribute value that is not allowed.
 */
public class AttributeValidationError {
	/**
	 * The attribute whose entered value is not allowed; fixed at construction.
	 */
	private final DynamicAttribute attribute;

	public AttributeValidationError(DynamicAttribute attribute) {
		this.attribute = attribute;
	}

	public DynamicAttribute getAttribute() {
		return attribute;
	}
}
