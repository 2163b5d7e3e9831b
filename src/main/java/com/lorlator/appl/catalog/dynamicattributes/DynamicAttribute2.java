/*
 * Immutable value of one attribute on an object: its id, its text value and the attribute type.
 * DropDownAttributeValue and FileAttributeValue extend it to carry the matching choice or file.
 */
package com.lorlator.appl.catalog.dynamicattributes;

/**
 * The value of an attribute on an object.
 */
public class DynamicAttribute2 {
	private final String attributeId;
	/**
	 * A subclass may pass null here, as FileAttributeValue does when it has no file.
	 */
	private final String value;
	private final AttributeType type;

	public DynamicAttribute2(String attributeId, String value, AttributeType type) {
		this.attributeId = attributeId;
		this.value = value;
		this.type = type;
	}

	public String getAttributeId() {
		return attributeId;
	}

	public String getValue() {
		return value;
	}

	public AttributeType getType() {
		return type;
	}
}
