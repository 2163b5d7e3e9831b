package com.lorlator.util;

import java.util.Calendar;
import java.util.Locale;

/** Calendar factories for a locale or a zone. */
public final class CalendarFactories {
    private CalendarFactories() {
    }

    public static CalendarFactory forLocale(Locale locale) {
        // Each get() makes a new calendar with the given locale; the zone is the JVM default.
        return () -> Calendar.getInstance(locale);
    }
}
