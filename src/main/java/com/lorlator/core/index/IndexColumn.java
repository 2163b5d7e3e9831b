package com.lorlator.core.index;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;

/**
 * A searchable column of an index of objects of type T. A column may have several fields (one per name, such as
 * one per attribute); the names of the fields written are registered so that searches can include them.
 *
 * @param <T> the type of the indexed objects
 */
public class IndexColumn<T> {

	private final String fieldName;
	/**
	 * A concurrent set, so that fields can be registered from several threads.
	 */
	private final Set<String> registeredFields = ConcurrentHashMap.newKeySet();

	public IndexColumn(final String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	/** The field holding the value with its case, searched when the search is case sensitive. */
	public String getCaseSensitiveFieldName() {
		// For example, "title" gives "title_cs".
		return fieldName + "_cs";
	}

	/**
	 * Creates the field of a value.
	 *
	 * @param valueAndName the value, and optionally the name of the field within the column
	 */
	public Field createField(final String[] valueAndName) {
		// A missing or empty name writes to the column's own field; "title" with the name "fr"
		// writes to "title.fr". The array must hold at least the value.
		final String name = valueAndName.length > 1 ? valueAndName[1] : null;
		// The field is tokenized and stored.
		return new TextField(name == null || name.isEmpty() ? fieldName : fieldName + "." + name, valueAndName[0],
				Field.Store.YES);
	}

	public void registerField(final String name) {
		registeredFields.add(name);
	}
}
