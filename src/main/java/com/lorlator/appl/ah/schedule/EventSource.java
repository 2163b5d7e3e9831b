package com.lorlator.appl.ah.schedule;

import com.google.common.collect.Multimap;
import com.lorlator.appl.AppException;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.util.DateRange;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sources of the events on resource schedules. Each source's events are stored with its name.
 */
public enum EventSource {
	HOLIDAY_EVENT,
	PERSONAL_EVENT,
	TEACHING_SCHEDULE,
	ENROLLMENT,
	FACILITY_BOOKING_EVENT,
	FACILITY_AD_HOC_BOOKING_EVENT,
	TRAINING_RESOURCE_EVENT_INCLUDE_ADHOC;

	/**
	 * The events of this source for the resources that overlap the range, by resource id. The users
	 * by data source (may be null) limit personal and teaching events to the users the schedule may show.
	 */
	public Map<String, List<ScheduleEvent>> load(ContextManager context, Connection connection, UserSession session,
			List<String> resourceIds, DateRange<Calendar> range, Multimap<String, User2> users) {
		Map<String, List<ScheduleEvent>> result = new LinkedHashMap<>();
		Timestamp from = new Timestamp(range.getStart().getTimeInMillis());
		Timestamp to = new Timestamp(range.getEnd().getTimeInMillis());
		// One statement is reused for every resource, and all four parameters are set again on
		// each pass.
		try (PreparedStatement ps = connection.prepareStatement("SELECT event_id, title, start_time, end_time, all_day"
				+ " FROM schedule_event WHERE source = ? AND resource_id = ? AND end_time >= ? AND start_time <= ? ORDER BY start_time")) {
			for (String id : resourceIds) {
				// Personal and teaching events are skipped for resource ids that match no user id.
				// When users is null, nothing is skipped.
				if (users != null && (this == PERSONAL_EVENT || this == TEACHING_SCHEDULE) && !containsUser(users, id)) {
					continue;
				}
				// The constant's name() is the stored source value, so renaming a constant loses
				// its stored events.
				ps.setString(1, name());
				ps.setString(2, id);
				ps.setTimestamp(3, from);
				ps.setTimestamp(4, to);
				List<ScheduleEvent> events = new ArrayList<>();
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						events.add(new TimedEvent(rs.getString(1), rs.getString(2), rs.getTimestamp(3), rs.getTimestamp(4),
								rs.getBoolean(5), this));
					}
				}
				// Resources without events get no entry. The map keeps the order of resourceIds.
				if (!events.isEmpty()) {
					result.put(id, events);
				}
			}
		} catch (SQLException e) {
			throw new AppException(e);
		}
		return result;
	}

	/**
	 * Scans the users of every data source, regardless of the key they are listed under.
	 */
	private static boolean containsUser(Multimap<String, User2> users, String userId) {
		for (User2 u : users.values()) {
			if (userId.equals(u.getId())) {
				return true;
			}
		}
		return false;
	}
}
