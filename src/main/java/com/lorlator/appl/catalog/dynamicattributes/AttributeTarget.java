package com.lorlator.appl.catalog.dynamicattributes;

/**
 * The object whose attributes are listed.
 */
public enum AttributeTarget {
	MODULE,
	SESSION
}
