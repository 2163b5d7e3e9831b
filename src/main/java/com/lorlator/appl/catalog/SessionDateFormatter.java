package com.lorlator.appl.catalog;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats the start and end of a session.
 */
public final class SessionDateFormatter {
	private SessionDateFormatter() {
	}

	/** "start - end" in the locale, in the given time zone or else the session's. */
	public static String format(CourseSession session, Locale locale, TimeZone timeZone) {
		com.lorlator.util.DateRange<java.sql.Timestamp> range = session.getDateRange();
		// Without a start nothing is shown, even when an end is set.
		if (!range.from.isPresent()) {
			return "";
		}
		// Medium date with short time, in the locale's own order.
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
		// An explicit zone wins over the session's; with neither, the format keeps the JVM default
		// zone.
		TimeZone zone = timeZone != null ? timeZone : session.getTimeZone();
		if (zone != null) {
			format.setTimeZone(zone);
		}
		String text = format.format(range.from.get());
		// An open-ended session shows only its start, with no trailing dash.
		if (range.to.isPresent()) {
			text += " - " + format.format(range.to.get());
		}
		return text;
	}
}
