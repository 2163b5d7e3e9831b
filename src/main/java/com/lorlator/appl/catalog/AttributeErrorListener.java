package com.lorlator.appl.catalog;

/**
 * Collects the attributes whose entered values could not be taken.
 */
public interface AttributeErrorListener {
	/** The entered value could not be read, for instance a number that does not parse. */
	void addError(AttributeProcessingError error);

	/** The entered value is not allowed, for instance a required value left empty. */
	void addError(AttributeValidationError error);
}
