package com.lorlator.appl.catalog;

import com.lorlator.util.CalendarFactory;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Makes calendars in the time zone and locale of the user of a feature.
 */
final class FeatureCalendarFactory implements CalendarFactory {
	private final Feature feature;
	private final TimeZone timeZone;
	private final Locale locale;

	FeatureCalendarFactory(Feature feature, TimeZone timeZone, Locale locale) {
		this.feature = feature;
		this.timeZone = timeZone;
		this.locale = locale;
	}

	@Override
	public Calendar get() {
		// Each call makes a new calendar at the current time, so callers may change it without
		// affecting one another.
		return Calendar.getInstance(timeZone, locale);
	}
}
