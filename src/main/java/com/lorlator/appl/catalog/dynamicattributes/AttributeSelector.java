package com.lorlator.appl.catalog.dynamicattributes;

/**
 * Picks attributes out of a set.
 */
public interface AttributeSelector {
	/**
	 * True keeps the attribute.
	 */
	boolean select(DynamicAttribute attribute);
}
