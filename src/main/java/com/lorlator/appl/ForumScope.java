/*
 * Pairs each forum scope with a lowercase string, such as FORUM_CATEGORY with forum_category.
 */
package com.lorlator.appl;

public enum ForumScope {
    FORUM("forum"),
    FORUM_CATEGORY("forum_category");
    private final String value;

    ForumScope(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
