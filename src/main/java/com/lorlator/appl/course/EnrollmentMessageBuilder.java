package com.lorlator.appl.course;

import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.MessageBundle;

import java.sql.Connection;
import java.text.DateFormat;
import java.util.TimeZone;

/**
 * The message telling the outcome of an enrolment request: the text of the outcome (key
 * "enrollment.result.OUTCOME", a pattern of the course or session title and its start date) in the user's language.
 */
public class EnrollmentMessageBuilder {
	private final CertificationRecord record;

	public EnrollmentMessageBuilder(CertificationRecord record) {
		this.record = record;
	}

	public String build(Connection connection, MessageBundle bundle, ActionResult result, CalendarFactory calendarFactory,
			TimeZone timeZone) {
		String title = record.getDisplayName(connection);
		CourseSession session = record.getSession(connection);
		String start = "";
		// The start date is filled only when there is a session with dates; otherwise an empty
		// string is passed.
		Object begin = session != null && session.getDates() != null ? session.getDates().getStart() : null;
		// The instanceof test also skips a null start or one that is not a Date.
		if (begin instanceof java.util.Date) {
			DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, bundle.getLocale());
			// The calendar must be set before the time zone: setCalendar replaces the calendar and
			// its zone, so the reverse order would lose timeZone.
			format.setCalendar(calendarFactory.get());
			format.setTimeZone(timeZone);
			start = format.format((java.util.Date) begin);
		}
		// A result named SUCCESSFUL reads key "enrollment.result.SUCCESSFUL"; arguments are title
		// (empty when null), then start.
		return bundle.getMessage("enrollment.result." + result.name(), title == null ? "" : title, start);
	}
}
