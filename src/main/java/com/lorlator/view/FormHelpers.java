package com.lorlator.view;

/**
 * The form helpers (fields, checkboxes, selects, text areas, header cells) are the classes of
 * {@code com.lorlator.view.form} and {@code com.lorlator.view.html}; this class only names their
 * package for callers.
 */
public final class FormHelpers {

    /**
     * Not to be instantiated; the class has no members.
     */
    private FormHelpers() {
    }
}
