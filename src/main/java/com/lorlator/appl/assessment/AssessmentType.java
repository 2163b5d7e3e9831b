package com.lorlator.appl.assessment;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The kinds of assessment, with the numeric code stored for them.
 */
public enum AssessmentType {
    /**
     * Stored codes must not change. The aliases below reuse codes 1, 3 and 4, and declaration
     * order decides which constant fromCode returns.
     */
    STANDARD_EXAM(1, true, false),
    SKILLS_EXAM(2, true, false),
    CERTIFICATION(3, true, true),
    COURSE_EVALUATION(4, false, false),
    SURVEY(5, false, false),
    SUPERVISOR_ASSESSMENT(6, false, true),
    /** Other names of STANDARD_EXAM, COURSE_EVALUATION and CERTIFICATION (same codes; fromCode gives those). */
    TEST(1, true, false),
    EVALUATION_EXAM(4, false, false),
    CERTIFICATION_EXAM(3, true, true);

    private final int code;
    /** The stored code of the type. */
    public final int id;
    private final boolean resultsShown;
    private final boolean scheduled;

    AssessmentType(int code, boolean resultsShown, boolean scheduled) {
        this.code = code;
        // id always equals code. Both exist so callers may read either.
        this.id = code;
        this.resultsShown = resultsShown;
        this.scheduled = scheduled;
    }

    public int getCode() {
        return code;
    }

    /** Whether learners see their results after taking the assessment. */
    public boolean showsResults() {
        return resultsShown;
    }

    /** Whether the assessment is taken on a schedule rather than on demand. */
    public boolean isScheduled() {
        return scheduled;
    }

    /**
     * This returns the first constant in declaration order with the code, so TEST, EVALUATION_EXAM
     * and CERTIFICATION_EXAM are never returned. An unknown code throws IllegalArgumentException
     * rather than returning null.
     */
    public static AssessmentType fromCode(int code) {
        for (AssessmentType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        throw new IllegalArgumentException("Unknown assessment type " + code);
    }

    /** The type of the stored code, as {@link #fromCode(int)}. */
    public static AssessmentType valueOf(short code) {
        return fromCode(code);
    }

    /** The name of the type from the messages bundle (key assessment.type.NAME), else the constant's name. */
    public String localize(Locale locale) {
        // MissingResourceException is a RuntimeException, so a missing bundle or a missing key
        // both fall back to the constant's name.
        try {
            return ResourceBundle.getBundle("messages", locale).getString("assessment.type." + name());
        } catch (RuntimeException e) {
            return name();
        }
    }
}
