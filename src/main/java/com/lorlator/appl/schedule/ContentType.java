package com.lorlator.appl.schedule;

import java.util.Locale;

/**
 * The kind of content of a scheduled session.
 */
public enum ContentType {
    UNKNOWN,
    CLASSROOM,
    VIRTUAL,
    BLENDED;

    /**
     * The ordinal as text, so reordering the constants changes every stored value.
     */
    public String getValue() {
        return String.valueOf(ordinal());
    }

    public String getBundleKey() {
        return "schedule.content." + name().toLowerCase(Locale.ROOT);
    }
}
