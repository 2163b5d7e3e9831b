/*
 * Converts one ScheduleGroup into the JSON object of its schedule view. The resource key supplies
 * the type code, id and label, and the calendar-sync flag is copied as given. Each row of the
 * group becomes one day object, in the group's row order, with its date, its column and reserved
 * totals and an array of its events. Each event object carries its id, title, column label, start
 * and end percentages, all-day and primary flags, and a booking string.
 */
package com.lorlator.appl.ah.schedule;

import com.google.common.base.Function;
import com.lorlator.format.NameFormatter;
import com.lorlator.json.ContentField;
import com.lorlator.json.JsonValue;
import com.lorlator.settings.system.module.schedule.ScheduleSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A resource schedule as JSON: the resource, and for each day the events with their columns and positions.
 */
class ScheduleViewFunction implements Function<ScheduleGroup, JsonValue> {

	private final ScheduleBuilder owner;
	private final NameFormatter nameFormatter;
	private final Map<String, String> bookings;
	private final ScheduleSettings settings;
	private final boolean showCalendarSync;
	private final Locale locale;

	ScheduleViewFunction(ScheduleBuilder owner, NameFormatter nameFormatter, Map<String, String> bookings,
			ScheduleSettings settings, boolean showCalendarSync, Locale locale) {
		this.owner = owner;
		this.nameFormatter = nameFormatter;
		this.bookings = bookings;
		this.settings = settings;
		this.showCalendarSync = showCalendarSync;
		this.locale = locale;
	}

	@Override
	public JsonValue apply(ScheduleGroup group) {
		List<JsonValue> days = new ArrayList<>();
		for (ScheduleRow row : group.getRows()) {
			List<JsonValue> events = new ArrayList<>();
			for (ScheduleEvent e : row.getEvents()) {
				// Only TrainingBooking events look up a booking, keyed by their session id; other
				// events, and sessions with no entry in the map, get null, which is written as
				// JSON null rather than left out.
				String booking = e instanceof TrainingBooking ? bookings.get(((TrainingBooking) e).getSessionId()) : null;
				events.add(JsonValue.ofObject(
						ContentField.of("id", JsonValue.ofString(e.getId())),
						ContentField.of("title", JsonValue.ofString(e.getTitle())),
						ContentField.of("booking", booking == null ? JsonValue.NULL : JsonValue.ofString(booking)),
						ContentField.of("column", JsonValue.ofString(e.getColumnLabel())),
						ContentField.of("startPercent", JsonValue.ofNumber(e.getStartPercent())),
						ContentField.of("endPercent", JsonValue.ofNumber(e.getEndPercent())),
						ContentField.of("allDay", JsonValue.of(e.isAllDay())),
						ContentField.of("primary", JsonValue.of(e.isPrimary()))));
			}
			days.add(JsonValue.ofObject(
					ContentField.of("date", JsonValue.ofString(row.getDate())),
					ContentField.of("columns", JsonValue.ofNumber(row.getTotalColumns())),
					ContentField.of("reserved", JsonValue.ofNumber(row.getTotalReserved())),
					ContentField.of("events", JsonValue.ofArray(events))));
		}
		// The calendarSync flag comes from the constructor, so it is the same for every group this
		// function converts.
		return JsonValue.ofObject(
				ContentField.of("type", JsonValue.ofString(group.getKey().getType().code)),
				ContentField.of("id", JsonValue.ofString(group.getKey().getId())),
				ContentField.of("label", JsonValue.ofString(group.getKey().getLabel())),
				ContentField.of("calendarSync", JsonValue.of(showCalendarSync)),
				ContentField.of("days", JsonValue.ofArray(days)));
	}
}
