package com.lorlator.appl.assessment;

/**
 * How the survey of an article (evaluation, certification) records its answers.
 */
public enum ArticleRecord {
    DEFAULT("D"),
    ANONYMOUS("A"),
    NAMED("N");

    private final String code;

    ArticleRecord(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static ArticleRecord fromCode(String code) {
        for (ArticleRecord r : values()) {
            if (r.code.equals(code)) {
                return r;
            }
        }
        // Unlike fromValue, an unknown or null code throws rather than falling back to the
        // default.
        throw new IllegalArgumentException("Unknown survey option " + code);
    }

    /** The option of a stored value; no value means the default. */
    public static ArticleRecord fromValue(String value) {
        // Null or blank gives DEFAULT; spaces around the value are ignored, so " A " gives
        // ANONYMOUS.
        return value == null || value.trim().isEmpty() ? DEFAULT : fromCode(value.trim());
    }
}
