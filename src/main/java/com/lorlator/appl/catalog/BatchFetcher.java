package com.lorlator.appl.catalog;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.util.DateRange;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches sessions and enrolments of sessions in batches.
 */
public class BatchFetcher {
	private final Connection connection;
	private final ContextManager contextManager;

	public BatchFetcher(Connection connection) {
		// Leaves the context manager null.
		this(connection, null);
	}

	public BatchFetcher(Connection connection, ContextManager contextManager) {
		this.connection = connection;
		this.contextManager = contextManager;
	}

	/** The enrolments in a session, from the transcript. */
	public List<Enrollment> fetchForSession(String sessionId) {
		List<Enrollment> enrollments = new ArrayList<>();
		try (PreparedStatement ps = connection.prepareStatement("SELECT transcript_key, course_id, course_code,"
				+ " session_id, user_id, title FROM transcript WHERE session_id = ?")) {
			ps.setString(1, sessionId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Enrollment e = new Enrollment();
					// The transcript key goes into the package field key; update finds the row by
					// it.
					e.key = rs.getString(1);
					e.setCourseId(rs.getString(2));
					e.setCourseCode(rs.getString(3));
					e.setSessionId(rs.getString(4));
					e.setUserId(rs.getString(5));
					e.setTitle(rs.getString(6));
					enrollments.add(e);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return enrollments;
	}

	/** The enrolments in a session, as {@link #fetchForSession(String)}. */
	public List<Enrollment> findBySession(String sessionId) {
		return fetchForSession(sessionId);
	}

	/** Stores the changed dates of the enrolment in a session of the course. */
	public void update(Enrollment enrollment, com.lorlator.core.SessionContext context, String courseId) {
		// Only the dates and the update stamp change. The row must match both the transcript key
		// and the course id, so the row of another course is left untouched.
		try (PreparedStatement ps = connection.prepareStatement("UPDATE transcript SET start_date = ?, end_date = ?,"
				+ " updated_by = ?, last_updated = ? WHERE transcript_key = ? AND course_id = ?")) {
			ps.setTimestamp(1, enrollment.getStartDate());
			ps.setTimestamp(2, enrollment.getEndDate());
			// Without a context or a user, the updater is stored as null.
			ps.setString(3, context == null || context.getUser() == null ? null : context.getUser().getUserId());
			// Stamped with the clock of the application's JVM, not of the database.
			ps.setTimestamp(4, new java.sql.Timestamp(System.currentTimeMillis()));
			ps.setString(5, enrollment.key);
			ps.setString(6, courseId);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The enrolments in the sessions of the given ids, by session id. */
	public Multimap<String, Enrollment> fetchBySessionIds(List<String> sessionIds) {
		Multimap<String, Enrollment> result = ArrayListMultimap.create();
		// One query per session. An id with no enrolments gets no key, since putAll with an empty
		// list adds nothing to a Multimap.
		for (String sessionId : sessionIds) {
			result.putAll(sessionId, fetchForSession(sessionId));
		}
		return result;
	}

	/** The sessions of the course of the given code with their time ranges. */
	public List<Enrollment> fetch(String code) {
		// A code with no sessions gives an empty list, as the Multimap returns an empty collection
		// for a missing key.
		return new ArrayList<>(fetch(java.util.Collections.singletonList(code)).get(code));
	}

	/** The sessions of the courses of the given codes with their time ranges, by course code. */
	public Multimap<String, Enrollment> fetch(List<String> codes) {
		Multimap<String, Enrollment> result = ArrayListMultimap.create();
		// Each query binds at most 1000 codes, e.g. 2500 codes run three queries of 1000, 1000 and
		// 500.
		for (List<String> batch : Lists.partition(codes, 1000)) {
			try (PreparedStatement ps = connection.prepareStatement("SELECT course_code, session_code, start_date, end_date"
					+ " FROM course_session WHERE " + DaoUtil.inClause("course_code", batch.size()))) {
				for (int i = 0; i < batch.size(); i++) {
					ps.setString(i + 1, batch.get(i));
				}
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						Enrollment e = new Enrollment();
						// Here code holds the course code, which is also the map key.
						e.code = rs.getString(1);
						e.setSessionId(rs.getString(2));
						// Each row becomes its own Enrollment with exactly one time range.
						e.getTimeRanges().add(new DateRange<>(rs.getTimestamp(3), rs.getTimestamp(4)));
						result.put(e.code, e);
					}
				}
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
		return result;
	}

	/** The objectives (catalog rows) of the items of the given ids, by item id, in their order. */
	public Multimap<String, ObjectiveRow> fetchByIds(List<String> ids) {
		Multimap<String, ObjectiveRow> result = ArrayListMultimap.create();
		for (List<String> batch : Lists.partition(ids, 1000)) {
			try (PreparedStatement ps = connection.prepareStatement("SELECT o.course_id, c.course_id, c.code, c.title,"
					+ " c.description FROM course_objective o JOIN course c ON c.course_id = o.objective_id WHERE "
					+ DaoUtil.inClause("o.course_id", batch.size()) + " ORDER BY o.sequence")) {
				for (int i = 0; i < batch.size(); i++) {
					ps.setString(i + 1, batch.get(i));
				}
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						result.put(rs.getString(1), new ObjectiveRow(rs.getString(2), rs.getString(3), rs.getString(4),
								rs.getString(5)));
					}
				}
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
		return result;
	}

	/** The time ranges of the sessions of the courses of the given codes, by course code. */
	public com.google.common.collect.HashMultimap<String, DateRange<java.sql.Timestamp>> fetchSessionsByCode(
			List<String> codes) {
		com.google.common.collect.HashMultimap<String, DateRange<java.sql.Timestamp>> result =
				com.google.common.collect.HashMultimap.create();
		// HashMultimap keeps ranges that are equal under DateRange.equals only once per code.
		for (Map.Entry<String, Enrollment> e : fetch(codes).entries()) {
			result.putAll(e.getKey(), e.getValue().getTimeRanges());
		}
		return result;
	}

	/**
	 * For each of the course codes, the time ranges of its sessions and the codes of the courses
	 * they stand for (the course itself).
	 */
	public Map<String, com.lorlator.util.Pair<java.util.Set<DateRange<java.sql.Timestamp>>, java.util.Collection<String>>>
			fetchRangeMap(List<String> codes) {
		Map<String, com.lorlator.util.Pair<java.util.Set<DateRange<java.sql.Timestamp>>, java.util.Collection<String>>> result =
				new java.util.LinkedHashMap<>();
		com.google.common.collect.HashMultimap<String, DateRange<java.sql.Timestamp>> ranges = fetchSessionsByCode(codes);
		// Only codes with at least one session appear. Keys follow the iteration order of the
		// HashMultimap, not the order of the given codes.
		for (String code : ranges.keySet()) {
			// Each code stands only for itself.
			result.put(code, com.lorlator.util.Pair.of(ranges.get(code), java.util.Collections.singleton(code)));
		}
		return result;
	}

	/** The date records of the session, as {@link #findDates(String)}. */
	public List<Enrollment> findEnrollments(String sessionId) {
		return findDates(sessionId);
	}

	/** The dates of the session, in order of their start. */
	public List<Enrollment> findDates(String sessionId) {
		List<Enrollment> dates = new ArrayList<>();
		try (PreparedStatement ps = connection.prepareStatement("SELECT date_id, title, start_date, end_date, date_type,"
				+ " time_zone, venue_type, all_day, venue, status FROM session_date WHERE session_id = ? ORDER BY start_date")) {
			ps.setString(1, sessionId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					// The enrolment id is null, and the session id comes from the argument rather
					// than from the row.
					Enrollment date = new Enrollment(null, sessionId, rs.getString(2), rs.getTimestamp(3), rs.getTimestamp(4),
							rs.getString(5), rs.getString(6), rs.getString(7), rs.getBoolean(8), rs.getString(9),
							EnrollmentStatus.fromValue(rs.getInt(10)));
					date.key = rs.getString(1);
					dates.add(date);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return dates;
	}

	/** Stores a new date of a session of the module; the date gets a new id. */
	public void insertDate(com.lorlator.core.SessionContext context, String moduleId, Enrollment date) {
		// The new id is set on the date before the insert, so the date keeps it even when the
		// insert fails.
		date.key = context.getIdGenerator().newId();
		try (PreparedStatement ps = connection.prepareStatement("INSERT INTO session_date (date_id, module_id, session_id,"
				+ " title, start_date, end_date, date_type, time_zone, venue_type, all_day, venue, status, updated_by,"
				+ " updated_on) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			ps.setString(1, date.key);
			ps.setString(2, moduleId);
			ps.setString(3, date.getSessionId());
			// setDateValues binds parameters 4 to 14, in the column order of the insert.
			setDateValues(ps, 4, date, context);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stores the changed date of a session of the module. */
	public void updateDate(Enrollment date, com.lorlator.core.SessionContext context, String moduleId) {
		try (PreparedStatement ps = connection.prepareStatement("UPDATE session_date SET title = ?, start_date = ?,"
				+ " end_date = ?, date_type = ?, time_zone = ?, venue_type = ?, all_day = ?, venue = ?, status = ?,"
				+ " updated_by = ?, updated_on = ? WHERE date_id = ? AND module_id = ?")) {
			// The values take parameters 1 to 11; the returned index 12 and the next one, 13, bind
			// the id and the module.
			int i = setDateValues(ps, 1, date, context);
			ps.setString(i++, date.key);
			ps.setString(i, moduleId);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Binds 11 parameters from i: title, start, end, type, zone, venue type, all day, venue,
	 * status, updater and time. It returns the next free index. Both statements list their columns
	 * in this order.
	 */
	private static int setDateValues(PreparedStatement ps, int i, Enrollment date, com.lorlator.core.SessionContext context)
			throws SQLException {
		ps.setString(i++, date.getTitle());
		ps.setTimestamp(i++, date.getStartDate());
		ps.setTimestamp(i++, date.getEndDate());
		// Stored as its string form; a null type stays null.
		ps.setString(i++, date.getDateType() == null ? null : String.valueOf(date.getDateType()));
		ps.setString(i++, date.getTimeZone());
		ps.setString(i++, date.getVenueType() == null ? null : String.valueOf(date.getVenueType()));
		ps.setBoolean(i++, date.isAllDay());
		ps.setString(i++, date.getVenue());
		// A date without a status is stored as pending.
		ps.setInt(i++, date.getEnrollmentStatus() == null ? EnrollmentStatus.PENDING.getValue() : date.getEnrollmentStatus().getValue());
		// Without a context or a user, the updater is stored as null.
		ps.setString(i++, context == null || context.getUser() == null ? null : context.getUser().getUserId());
		ps.setTimestamp(i++, new java.sql.Timestamp(System.currentTimeMillis()));
		return i;
	}
}
