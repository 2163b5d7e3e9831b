package com.lorlator.appl.catalog.dynamicattributes;

import java.sql.Connection;

/**
 * An object that holds attribute values.
 */
public interface AttributeContext {
	/** Loads the stored attribute values of the object. */
	void load(Connection connection);

	DynamicAttribute2 getAttribute(String attributeId);
}
