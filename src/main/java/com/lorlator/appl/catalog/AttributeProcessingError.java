package com.lorlator.appl.catalog;

import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;

/**
 * An entered attribute value that could not be read.
 */
public class AttributeProcessingError {
	/**
	 * The attribute whose entered value could not be read; fixed at construction.
	 */
	private final DynamicAttribute attribute;

	public AttributeProcessingError(DynamicAttribute attribute) {
		this.attribute = attribute;
	}

	public DynamicAttribute getAttribute() {
		return attribute;
	}
}
