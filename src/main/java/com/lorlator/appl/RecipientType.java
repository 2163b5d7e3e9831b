package com.lorlator.appl;

import com.lorlator.view.PageContext;

/**
 * Who the notifications of a module go to.
 */
public enum RecipientType {
    ENROLLED_USERS("E", "recipient.enrolled", false),
    INSTRUCTORS("I", "recipient.instructors", false),
    SELECTED_USER("S", "recipient.selected", true);

    private final String value;
    private final String labelKey;
    private final boolean userSelection;

    RecipientType(String value, String labelKey, boolean userSelection) {
        this.value = value;
        this.labelKey = labelKey;
        this.userSelection = userSelection;
    }

    public String getValue() {
        return value;
    }

    public String getLabelKey() {
        return labelKey;
    }

    /** Types that need a user to be picked are hidden when the page has no user session to pick with. */
    public static boolean isHidden(PageContext pageContext, RecipientType type) {
        // Types that need no user selection are never hidden. SELECTED_USER is hidden when the
        // page or its user session is null.
        return type.userSelection && (pageContext == null || pageContext.getUserSession() == null);
    }
}
