package com.lorlator.appl.user;

public enum NameEncoder {
    FEMALE, MALE;

    /** The gender of a stored code ("F"/"M", or the name), or null. */
    public static NameEncoder fromCode(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        // Only the first letter counts, in any case: "f", "F" and "female" all give FEMALE.
        char c = Character.toUpperCase(code.charAt(0));
        return c == 'F' ? FEMALE : c == 'M' ? MALE : null;
    }

}
