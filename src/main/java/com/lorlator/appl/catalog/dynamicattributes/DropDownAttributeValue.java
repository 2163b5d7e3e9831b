package com.lorlator.appl.catalog.dynamicattributes;

/**
 * The value of a drop-down attribute: the code of the choice, with the choice it names.
 */
public class DropDownAttributeValue extends DynamicAttribute2 {
	private final AttributeChoice choice;

	public DropDownAttributeValue(DynamicAttribute attribute, String code) {
		super(attribute.getAttributeId(), code, AttributeType.DROP_DOWN);
		// Null when the code names no choice; the code is still kept as the value.
		this.choice = attribute.getChoice(code);
	}

	public AttributeChoice getChoice() {
		return choice;
	}
}
