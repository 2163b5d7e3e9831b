package com.lorlator.appl.catalog;

import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;

import lombok.Getter;
import lombok.Setter;

/**
 * The setting of one additional attribute on an object (course, session or enrolment): whether
 * it is shown and whether a value is required.
 */
@Getter
@Setter
public class AttributeValueField {
	private String id;
	private String objectId;
	private String attributeId;
	private String createdBy;
	private boolean enabled;
	private boolean required;
	private DynamicAttribute attribute;

	public AttributeValueField() {
	}

	/**
	 * The attribute is not set here and stays null until setAttribute is called.
	 */
	public AttributeValueField(String id, String objectId, String attributeId, boolean enabled, boolean required) {
		this.id = id;
		this.objectId = objectId;
		this.attributeId = attributeId;
		this.enabled = enabled;
		this.required = required;
	}

	/** The attribute the setting is for. */
	public DynamicAttribute getField() {
		// Returns the same field as the getAttribute getter Lombok generates.
		return attribute;
	}
}
