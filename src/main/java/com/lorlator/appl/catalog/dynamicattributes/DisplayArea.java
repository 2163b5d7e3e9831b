package com.lorlator.appl.catalog.dynamicattributes;

/**
 * A place where the value of an attribute is shown.
 */
public enum DisplayArea {
	CATALOG_COURSE_DESCRIPTION
}
