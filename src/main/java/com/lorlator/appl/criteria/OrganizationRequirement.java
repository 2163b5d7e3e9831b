package com.lorlator.appl.criteria;

/**
 * An organization attribute and the value a criterion requires of it.
 */
public class OrganizationRequirement {
    private final String attributeId;
    private final String value;

    /**
     * Both values are kept as given, with no trimming or null check.
     */
    public OrganizationRequirement(String attributeId, String value) {
        this.attributeId = attributeId;
        this.value = value;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public String getValue() {
        return value;
    }
}
