/*
 * One-constant enum pairing a stored value with a label key of the form accessScope.<constant
 * name>.
 */
package com.lorlator.appl;

public enum AccessScope {
    SELECTED_USER("selected_user", "accessScope.SELECTED_USER");
    private final String value;
    private final String labelKey;

    AccessScope(String value, String labelKey) {
        this.value = value;
        this.labelKey = labelKey;
    }

    public String getValue() {
        return value;
    }

    public String getLabelKey() {
        return labelKey;
    }
}
