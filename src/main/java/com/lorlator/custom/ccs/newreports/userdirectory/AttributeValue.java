package com.lorlator.custom.ccs.newreports.userdirectory;

/** A value of a custom attribute of a user: the attribute field and its localized value. */
final class AttributeValue {
	/**
	 * Both fields are set once in the constructor.
	 */
	final String fieldKey;
	final String value;

	AttributeValue(String fieldKey, String value) {
		this.fieldKey = fieldKey;
		this.value = value;
	}
}
