package com.lorlator.util;

import java.sql.Timestamp;
import java.util.Date;

/** A window that recurs every period of a unit; a period of 0 means it does not recur. */
public final class DateWindow {
    private final Integer period;
    private final DurationUnit unit;

    public DateWindow(Integer period, DurationUnit unit) {
        this.period = period;
        this.unit = unit;
    }

    public Integer getPeriod() {
        return period;
    }

    public DurationUnit getUnit() {
        return unit;
    }

    /** Whether a period and a unit are set. */
    public boolean isDefined() {
        // A period of 0 or below still counts as defined.
        return period != null && unit != null;
    }

    public boolean isRecurring() {
        // Only a positive period with a unit recurs.
        return period != null && period > 0 && unit != null;
    }

    /** The end of the window that starts at the date. */
    public Timestamp apply(Date start) {
        // A null period counts as 0 and gives the start back unchanged. A negative period puts the
        // end before the start.
        return new DateAdjuster(period == null ? 0 : period, unit).apply(start);
    }
}
