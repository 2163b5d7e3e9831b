package com.lorlator.appl.goal;

/**
 * Flags that make the goal loops stop after their first element. They are read from the
 * system property "goal.iterationFlags" (comma separated); without it there are none.
 */
public final class IterationFlags {
    private static final String PROPERTY = "goal.iterationFlags";

    private IterationFlags() {
    }

    /** The flags set, or null when none are. */
    public static String[] get() {
        String value = System.getProperty(PROPERTY);
        // Spaces at the ends and around commas are dropped: " a , b " gives a and b. A blank value
        // counts as unset.
        return value == null || value.trim().isEmpty() ? null : value.trim().split("\\s*,\\s*");
    }
}
