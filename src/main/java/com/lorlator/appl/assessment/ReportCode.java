/*
 * Maps stored report ids to result states and labels them per locale from the messages bundle.
 */
package com.lorlator.appl.assessment;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The state of an assessment result in the reports, by its stored id.
 */
public enum ReportCode {
    COMPLETED_BUT_NOT_GRADED(1),
    COMPLETED_AND_GRADED(2);

    public final int id;

    ReportCode(int id) {
        this.id = id;
    }

    /**
     * Linear search over the constants; an id with no constant, such as 0 or 3, throws.
     */
    public static ReportCode fromId(int id) {
        for (ReportCode c : values()) {
            if (c.id == id) {
                return c;
            }
        }
        throw new IllegalArgumentException("Unknown report code " + id);
    }

    public static ReportCode fromCode(int code) {
        return fromId(code);
    }

    /**
     * Looks up key report.code.NAME; a missing bundle or key falls back to the constant's name.
     */
    public String getLabel(Locale locale) {
        try {
            return ResourceBundle.getBundle("messages", locale).getString("report.code." + name());
        } catch (MissingResourceException e) {
            return name();
        }
    }
}
