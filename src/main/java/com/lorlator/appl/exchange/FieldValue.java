package com.lorlator.appl.exchange;

/** A value shown in a column of the calendar, and whether it was known. */
public class FieldValue {
    private final String value;
    private final boolean known;

    public FieldValue(String value, boolean known) {
        this.value = value;
        this.known = known;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Only the value is shown, not whether it was known; a null value gives null.
        return value;
    }
}
