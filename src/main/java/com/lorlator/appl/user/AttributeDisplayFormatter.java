package com.lorlator.appl.user;

/** Puts a stored attribute value into the form it is shown in: trimmed, runs of white space as one blank. */
public class AttributeDisplayFormatter {

    public String format(String value) {
        // For example, "  a \t b " becomes "a b". Null stays null.
        return value == null ? null : value.trim().replaceAll("\\s+", " ");
    }
}
