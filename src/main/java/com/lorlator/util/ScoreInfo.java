package com.lorlator.util;

/** A required score or count of an assignment, with the duration unit it is counted in (may be unset). */
public final class ScoreInfo {
    private final Integer value;
    private final DurationUnit duration;

    /**
     * Either argument may be null; the duration is kept even without a value.
     */
    public ScoreInfo(Integer value, DurationUnit duration) {
        this.value = value;
        this.duration = duration;
    }

    public boolean hasValue() {
        return value != null;
    }

    public Integer getIntValue() {
        return value;
    }

    public DurationUnit getDuration() {
        return duration;
    }

    /** The value as a form shows it; empty when unset. */
    @Override
    public String toString() {
        // Null shows as an empty field rather than "null".
        return value == null ? "" : value.toString();
    }
}
