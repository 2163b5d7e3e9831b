package com.lorlator.appl.catalog.dynamicattributes;

/**
 * The set of attributes to load.
 */
public enum AttributeScope {
	MODULE,
	ENROLLMENT_INFO
}
