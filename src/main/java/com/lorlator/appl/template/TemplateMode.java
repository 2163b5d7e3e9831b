package com.lorlator.appl.template;

/**
 * Whether an organization applies a page template, inherits its parent's or has none.
 */
public enum TemplateMode {
    /**
     * The string values are what forms and the database hold. Renaming a constant is harmless, but
     * changing a value breaks stored data.
     */
    ApplyTemplate("apply"),
    Inherit("inherit"),
    NoTemplate("none");

    private final String value;

    TemplateMode(String value) {
        this.value = value;
    }

    /** The value of the mode in forms and in the database. */
    public String getValue() {
        return value;
    }
}
