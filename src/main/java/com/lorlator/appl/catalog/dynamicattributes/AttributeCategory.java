package com.lorlator.appl.catalog.dynamicattributes;

/**
 * Where the values of an attribute are kept.
 */
public enum AttributeCategory {
	SESSION,
	TRANSCRIPT,
	ADDITIONALENROLLMENTINFO
}
