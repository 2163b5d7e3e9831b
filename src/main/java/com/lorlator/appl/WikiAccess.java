/*
 * Three wiki access modes, each paired with the lower-case string that getValue returns.
 */
package com.lorlator.appl;

public enum WikiAccess {
    CONFLUENCE_USERS_ONLY("confluence_users_only"),
    ENROLLED_USERS_ONLY("enrolled_users_only"),
    PUBLIC("public");
    private final String value;

    WikiAccess(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
