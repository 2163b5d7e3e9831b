package com.lorlator.quiz.persist;

import com.lorlator.util.CalendarFactory;

import java.util.Calendar;
import java.util.Locale;

/** The calendar in which a quiz writer dates what it writes: the server's zone, the writer's locale. */
final class ResponseListener implements CalendarFactory {
	private final QuizWriter writer;
	private final Locale locale;

	ResponseListener(QuizWriter writer, Locale locale) {
		this.writer = writer;
		this.locale = locale;
	}

	@Override
	public Calendar get() {
		// A null locale falls back to the default locale. The zone is always the server's. Each
		// call returns a new calendar, so callers may change it.
		return locale == null ? Calendar.getInstance() : Calendar.getInstance(locale);
	}
}
