package com.lorlator.newreports.generators.dao.r140;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A competency requirement of report R140: the competency (code) and its item (description), with
 * the texts of its report line.
 */
@Getter
@AllArgsConstructor
public class R140CompetencyDTO {
    /**
     * Static, so one flag is shared by the whole class and all threads. The Lombok constructor and
     * getters skip it.
     */
    private static boolean initialized;

    private final String code;
    private final String name;
    private final String description;
    private final String title;
    private final String subtitle;
    private final String prefix;
    private final String suffix;
    private final String type;
    private final String organization;
    private final String jobProfile;

    public static boolean getInitialized() {
        return initialized;
    }

    /**
     * Always the opposite of getInitialized().
     */
    public static boolean isUninitialized() {
        return !initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }
}
