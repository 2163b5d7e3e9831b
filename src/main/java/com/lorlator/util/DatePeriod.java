package com.lorlator.util;

import java.sql.Timestamp;
import java.util.Date;

/** A deadline set as a period after a date; a period of 0 means no deadline. */
public final class DatePeriod {
    private final DateAdjuster offset;

    public DatePeriod(int amount, DurationUnit unit) {
        this.offset = new DateAdjuster(amount, unit);
    }

    public boolean isEnabled() {
        return offset.isEnabled();
    }

    /** The deadline for a period starting at the date. */
    public Timestamp deadline(Date start) {
        // With no period, the start comes back unchanged as a Timestamp.
        return offset.apply(start);
    }
}
