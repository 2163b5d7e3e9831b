package com.lorlator.appl.questionpool;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The review states of a question, with the codes stored for them.
 */
public enum QuestionStatus2 {
    /**
     * Codes run 0 to 10 in declaration order. Only Q_APPROVED and Q_ACTIVE are active.
     */
    Q_ALL(0, false),
    Q_WORK_IN_PROGRESS(1, false),
    Q_UNDER_REVIEW(2, false),
    Q_REVIEWED(3, false),
    Q_APPROVED(4, true),
    Q_ACTIVE(5, true),
    Q_RETIRED(6, false),
    Q_NO_DEFAULT(7, false),
    /** The deletion stages a question passes before it is removed. */
    RECOMMENDED_FOR_DELETION(8, false),
    WARNING_FOR_DELETION(9, false),
    DELETION_WARNING_ACTIVE(10, false);

    /** The number stored for the state. */
    private final int code;
    private final boolean active;

    QuestionStatus2(int code, boolean active) {
        this.code = code;
        this.active = active;
    }

    public int getCode() {
        return code;
    }

    /**
     * The same number as getCode.
     */
    public int getValue() {
        return code;
    }

    /** Questions in an active state can be used in assessments. */
    public boolean isActive() {
        return active;
    }

    /** Retired questions are no longer used. */
    public boolean isInactive() {
        // Only Q_RETIRED; the deletion stages count as neither active nor inactive.
        return this == Q_RETIRED;
    }

    public String getLabel(Locale locale) {
        try {
            // If the bundle or the key is missing, the constant name is returned.
            return ResourceBundle.getBundle("messages", locale).getString("question.status." + name());
        } catch (MissingResourceException e) {
            return name();
        }
    }

    public static QuestionStatus2 fromCode(String code) {
        for (QuestionStatus2 s : values()) {
            // Accepts either the number as text or the constant name, so "5" and "Q_ACTIVE" both
            // give Q_ACTIVE. A code with spaces around it matches nothing.
            if (String.valueOf(s.code).equals(code) || s.name().equals(code)) {
                return s;
            }
        }
        throw new IllegalArgumentException("Unknown question status " + code);
    }
}
