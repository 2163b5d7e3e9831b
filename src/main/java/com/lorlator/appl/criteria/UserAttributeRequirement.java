package com.lorlator.appl.criteria;

/**
 * A user attribute and the value a criterion requires of it.
 */
public class UserAttributeRequirement {
    private final String attributeId;
    private final String value;

    /**
     * Both values are kept as given, with no trimming or null check.
     */
    public UserAttributeRequirement(String attributeId, String value) {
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
