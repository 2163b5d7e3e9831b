package com.lorlator.core.index;

/**
 * Writes the value of an index column to a document.
 */
interface FieldWriter {

	/**
	 * @param column the column
	 * @param value the value
	 * @param name the name that tells apart the fields of one column (such as an attribute's name), or null
	 */
	void addField(IndexColumn<?> column, String value, String name);
}
