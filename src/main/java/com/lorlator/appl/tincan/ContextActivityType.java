package com.lorlator.appl.tincan;

/**
 * The kinds of context activities of an xAPI statement, with their JSON keys.
 */
public enum ContextActivityType {
    PARENT("parent"),
    GROUPING("grouping"),
    CATEGORY("category"),
    OTHER("other");

    private final String key;

    ContextActivityType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * The match is exact and case-sensitive; an unknown or null key throws
     * IllegalArgumentException.
     */
    public static ContextActivityType fromKey(String key) {
        for (ContextActivityType t : values()) {
            if (t.key.equals(key)) {
                return t;
            }
        }
        throw new IllegalArgumentException(key);
    }
}
