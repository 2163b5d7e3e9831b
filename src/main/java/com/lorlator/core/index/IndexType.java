package com.lorlator.core.index;

/**
 * The search indexes of the application.
 */
public enum IndexType {
	USER, LEARNING_OBJECT, LO_SESSION, REFERENCE_RESOURCE, NEWS
}
