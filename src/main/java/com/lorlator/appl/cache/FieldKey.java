package com.lorlator.appl.cache;

/**
 * A field of a cached object of type T whose value (of type F) is cached under its own key.
 */
public interface FieldKey<T, F> {

	/** The key the field's value is stored under. */
	String getKey();
}
