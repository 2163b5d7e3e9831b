package com.lorlator.core.index.fields;

/**
 * A user field that has a field of its own in the index, besides those of its {@link IndexFields} constant.
 */
public interface UserFieldProvider {

	/**
	 * The name of the field's own index field.
	 */
	String getFieldName();
}
