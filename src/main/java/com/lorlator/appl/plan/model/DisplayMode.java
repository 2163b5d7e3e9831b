package com.lorlator.appl.plan.model;

import java.util.Locale;

/** How the plan calendar shows a student's plan: as a calendar of months or as a list of courses. */
public enum DisplayMode {
    CALENDAR("calendar"),
    LIST("list");

    private final String value;

    DisplayMode(String value) {
        this.value = value;
    }

    /** The value the mode is posted as. */
    public String getValue() {
        return value;
    }

    /** The message key of the mode's name. */
    public String getLabelKey() {
        // The key comes from the lower-cased name, for example plan.displayMode.list; Locale.ROOT
        // keeps the lower-casing independent of the default locale.
        return "plan.displayMode." + name().toLowerCase(Locale.ROOT);
    }

    /** The mode posted as the value; CALENDAR when it is blank or unknown. */
    public static DisplayMode fromValue(String value) {
        // Matching ignores case, so "LIST" and "list" both give LIST; null matches nothing,
        // because equalsIgnoreCase(null) is false.
        for (DisplayMode mode : values()) {
            if (mode.value.equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return CALENDAR;
    }
}
