package com.lorlator.util;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/** Moves dates by an amount of a unit; an amount of 0 (or no unit) leaves it off. */
public final class DateAdjuster {
    private final int amount;
    private final DurationUnit unit;

    public DateAdjuster(int amount, DurationUnit unit) {
        this.amount = amount;
        this.unit = unit;
    }

    public boolean isEnabled() {
        return amount != 0 && unit != null;
    }

    /** The date moved by the amount. */
    public Timestamp apply(Date date) {
        // The default zone's calendar is used, so adding days across a daylight-saving change
        // keeps the clock time rather than adding exactly 24 hours.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (isEnabled()) {
            c.add(unit.calendarField, amount);
        }
        // When disabled, the same instant comes back as a new Timestamp.
        return new Timestamp(c.getTimeInMillis());
    }
}
