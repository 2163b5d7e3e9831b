/*
 * Guava function that turns a TrainingBooking into a JSON object with its ids, course code, title,
 * learner name, instructor names, start and end times and two permission flags. Times are sent as
 * epoch milliseconds.
 */
package com.lorlator.appl.ah.schedule;

import com.google.common.base.Function;
import com.lorlator.format.NameFormatter;
import com.lorlator.json.ContentField;
import com.lorlator.json.JsonValue;
import com.lorlator.util.SessionState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A booking as JSON: its session, course, learner, instructors and times.
 */
class BookingViewFunction implements Function<TrainingBooking, JsonValue> {

	private final ScheduleBuilder owner;
	private final SessionState state;
	private final NameFormatter nameFormatter;
	private final Locale locale;

	BookingViewFunction(ScheduleBuilder owner, SessionState state, NameFormatter nameFormatter, Locale locale) {
		this.owner = owner;
		this.state = state;
		this.nameFormatter = nameFormatter;
		this.locale = locale;
	}

	@Override
	public JsonValue apply(TrainingBooking booking) {
		// Each instructor name becomes a JSON string, kept in the order the booking returns them.
		List<JsonValue> instructors = new ArrayList<>();
		for (String name : booking.getInstructorNames()) {
			instructors.add(JsonValue.ofString(name));
		}
		// A missing start or end is passed as a null number instead of causing a
		// NullPointerException; a start of 1970-01-01 00:00:01 UTC, for example, would be sent as
		// 1000.
		return JsonValue.ofObject(
				ContentField.of("id", JsonValue.ofString(booking.getId())),
				ContentField.of("sessionId", JsonValue.ofString(booking.getSessionId())),
				ContentField.of("code", JsonValue.ofString(booking.getCode())),
				ContentField.of("title", JsonValue.ofString(booking.getTitle())),
				ContentField.of("learner", JsonValue.ofString(booking.getLearnerName())),
				ContentField.of("instructors", JsonValue.ofArray(instructors)),
				ContentField.of("start", JsonValue.ofNumber(booking.getStart() == null ? null : booking.getStart().getTime())),
				ContentField.of("end", JsonValue.ofNumber(booking.getEnd() == null ? null : booking.getEnd().getTime())),
				ContentField.of("editable", JsonValue.of(booking.isEditable())),
				ContentField.of("accessible", JsonValue.of(booking.isAccessible())));
	}
}
