package com.lorlator.tx.catalog.session;

import com.lorlator.transaction.TransactionContext;

import java.util.Calendar;

/**
 * The days of the week a report or schedule covers, read from the request ("fromDay", "toDay", as
 * {@link Calendar#DAY_OF_WEEK} counts them); Monday to Friday when the request names none.
 */
public final class WeekdayRange {

    static final String FROM_DAY = "fromDay";

    static final String TO_DAY = "toDay";

    private final int fromDay;

    private final int toDay;

    public WeekdayRange(TransactionContext context) {
        // Each end falls back on its own, so the range can come out with fromDay after toDay.
        this.fromDay = day(context.getStringParameter(FROM_DAY), Calendar.MONDAY);
        this.toDay = day(context.getStringParameter(TO_DAY), Calendar.FRIDAY);
    }

    private static int day(String value, int fallback) {
        try {
            // " 3 " trims to 3; "0", "8" or "Mon" give the fallback.
            int day = value == null ? fallback : Integer.parseInt(value.trim());
            return day >= Calendar.SUNDAY && day <= Calendar.SATURDAY ? day : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int getFromDay() {
        return fromDay;
    }

    public int getToDay() {
        return toDay;
    }
}
