package com.lorlator.appl.catalog;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.tx.instructor.CourseKey;
import com.lorlator.util.DateRange;

import com.lorlator.appl.CourseTemplate2;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up the sessions of modules.
 */
public class ModuleSessionLookup {
	/**
	 * The most keys in one IN clause. Longer key lists run as several queries, e.g. 2500 keys make
	 * three queries of 1000, 1000 and 500.
	 */
	private static final int BATCH = 1000;
	/** Seat states read with caching enabled, by session id. */
	private static final Map<String, SessionState> STATES = new ConcurrentHashMap<>();

	private final Connection connection;
	private final ContextManager contextManager;

	public ModuleSessionLookup(Connection connection) {
		this(connection, null);
	}

	public ModuleSessionLookup(Connection connection, ContextManager contextManager) {
		this.connection = connection;
		this.contextManager = contextManager;
	}

	/** Fills in the offering (session key, seats, end date) of the entries, keyed by session key. */
	public void populate(Multimap<String, Enrollment> entriesBySessionKey) {
		// An empty map makes no batches and so runs no query.
		for (List<String> batch : Lists.partition(new ArrayList<>(entriesBySessionKey.keySet()), BATCH)) {
			QueryRunner.query("ModuleSessionLookup.populate", connection,
					"SELECT s.session_code, s.seat_count, s.end_date FROM course_session s WHERE "
							+ DaoUtil.inClause("s.session_code", batch.size()),
					rs -> {
						// Every entry under the session key gets the same offering. Keys without a
						// row keep what they had.
						for (Enrollment e : entriesBySessionKey.get(rs.getString(1))) {
							e.setOffering(rs.getString(1), null, rs.getInt(2), rs.getTimestamp(3));
						}
					}, new ArrayList<Object>(batch));
		}
	}

	/**
	 * The seat states of the sessions of the targets, by session id. With caching the states read
	 * before are reused and the ones read now are kept.
	 */
	public Map<String, SessionState> load(Collection<CourseKey> targets, boolean caching) {
		Map<String, SessionState> result = new LinkedHashMap<>();
		// The set drops repeated session ids, so each is read once, in target order.
		Set<String> missing = new LinkedHashSet<>();
		for (CourseKey target : targets) {
			// Without caching the shared states are neither read nor written.
			SessionState cached = caching ? STATES.get(target.getSessionId()) : null;
			if (cached != null) {
				result.put(target.getSessionId(), cached);
			} else {
				missing.add(target.getSessionId());
			}
		}
		// Ids with no row are absent from the result. Cached states come first, then the ones read
		// now.
		for (List<String> batch : Lists.partition(new ArrayList<>(missing), BATCH)) {
			QueryRunner.query("ModuleSessionLookup.load", connection,
					"SELECT s.session_id, s.seat_limited, s.seat_mode, s.qualified_seats, s.waiver, s.enrolled_count,"
							+ " s.waitlist_count FROM course_session s WHERE " + DaoUtil.inClause("s.session_id", batch.size()),
					rs -> {
						String mode = rs.getString(3);
						// A null seat mode counts as FIXED. An unknown name makes valueOf throw
						// IllegalArgumentException.
						SessionState state = new SessionState(rs.getBoolean(2),
								mode == null ? StepSwitchMap.FIXED : StepSwitchMap.valueOf(mode), rs.getInt(4), rs.getBoolean(5),
								rs.getInt(6), rs.getInt(7));
						result.put(rs.getString(1), state);
						// Only caching loads write, so a non-caching load never changes what later
						// caching loads see.
						if (caching) {
							STATES.put(rs.getString(1), state);
						}
					}, new ArrayList<Object>(batch));
		}
		return result;
	}

	/** The sessions of a course, by course key; their items are not loaded. */
	public ListMultimap<String, LearningSession> findByCourse(String courseKey) {
		ListMultimap<String, LearningSession> result = ArrayListMultimap.create();
		QueryRunner.query("ModuleSessionLookup.findByCourse", connection,
				"SELECT s.session_code, s.start_date, s.end_date, s.location, s.capacity, s.description"
						+ " FROM course_session s WHERE s.course_code = ? ORDER BY s.start_date",
				rs -> {
					// The status is always ACTIVE here; the stored status isn't read.
					LearningSession session = new LearningSession(courseKey, rs.getString(1), EnrollmentStatus.ACTIVE);
					session.setSessionCode(rs.getString(1));
					session.setStartDate(rs.getTimestamp(2));
					session.setEndDate(rs.getTimestamp(3));
					session.setLocation(rs.getString(4));
					session.setCapacity(rs.getInt(5));
					session.setDescription(rs.getString(6));
					// Everything goes under the one course key, in start date order. A course
					// without sessions gives an empty multimap.
					result.put(courseKey, session);
				}, new StringParam(courseKey));
		return result;
	}

	/**
	 * The session of the course with the given session code, with its status; null when there is none. Sessions
	 * are the same for every user, so the user it is looked up for doesn't narrow it.
	 */
	public CourseSession find(String userId, String courseCode, String sessionCode) {
		List<CourseSession> found = new ArrayList<>();
		QueryRunner.query("ModuleSessionLookup.find", connection,
				"SELECT s.session_id, s.course_id, s.session_code, s.start_date, s.end_date, s.status FROM course_session s"
						+ " WHERE s.course_code = ? AND s.session_code = ?",
				rs -> {
					CourseSession session = new CourseSession(rs.getString(1), rs.getString(2), null, rs.getString(3), null,
							null);
					session.setDateRange(new DateRange<>(rs.getTimestamp(4), rs.getTimestamp(5)));
					String status = rs.getString(6);
					// The status column holds the code as text. Spaces are trimmed, an unknown
					// code gives a null status, and a non-number throws NumberFormatException.
					session.setStatus(status == null ? null : EnrollmentStatus.fromCode(Integer.parseInt(status.trim())));
					found.add(session);
				}, new StringParam(courseCode), new StringParam(sessionCode));
		// When several rows match, the first one read is returned.
		return found.isEmpty() ? null : found.get(0);
	}

	/** The sessions of the module, archived ones left out. */
	public List<CourseSession> findSessions(String moduleId) {
		return lookup(java.util.Collections.singletonList(moduleId), false);
	}

	/**
	 * Deletes the session of the module with its instructors, dates and meeting slot for the actor, records the
	 * removal in the actor's security context and drops the session from the module.
	 */
	public void deleteSession(com.lorlator.appl.user.User2 actor, String moduleId, String sessionId,
			com.lorlator.security.SecurityContext securityContext, com.lorlator.appl.Course course, ContextManager context) {
		// Rows that refer to the session go before the session row itself. All run on this
		// connection, so whether they commit together depends on its auto-commit setting.
		QueryRunner.executeUpdate("ModuleSessionLookup.deleteInstructors", connection,
				"DELETE FROM session_instructor WHERE session_id = ?", new StringParam(sessionId));
		QueryRunner.executeUpdate("ModuleSessionLookup.deleteDates", connection,
				"DELETE FROM session_date WHERE session_id = ?", new StringParam(sessionId));
		QueryRunner.executeUpdate("ModuleSessionLookup.deleteSlot", connection,
				"DELETE FROM webex_schedule WHERE module_id = ? AND session_id = ?", new StringParam(moduleId),
				new StringParam(sessionId));
		QueryRunner.executeUpdate("ModuleSessionLookup.deleteSession", connection,
				"DELETE FROM course_session WHERE session_id = ?", new StringParam(sessionId));
		// A null security context, course or context each skips only its own step; the deletes
		// always run.
		if (securityContext != null) {
			securityContext.recordRemoval(connection, com.lorlator.security.TransactionType.TX, moduleId, sessionId);
		}
		if (course != null) {
			// Keeps the in-memory course in step with the delete.
			course.getSessions().remove(sessionId);
		}
		if (context != null) {
			context.getCourseCatalog().evict(moduleId);
		}
	}

	/** The sessions of the courses of the given codes, archived ones left out. */
	public List<CourseSession> findSessions(Collection<String> codes) {
		return lookup(codes, false);
	}

	/** The session of the module: the one the cached module holds, else the one stored; null when there is none. */
	public CourseSession lookup(com.lorlator.appl.cache.CourseCatalog cache, String moduleId, String sessionId) {
		// A module not found gives a null session with no stored lookup.
		com.lorlator.appl.Course module = cache.get(connection, moduleId);
		CourseSession session = module == null ? null : module.getSessions().get(sessionId);
		if (session == null && module != null) {
			// When the cached module lacks the session, the stored sessions are searched, archived
			// ones included. A match on either session id or id counts.
			for (CourseSession stored : lookup(java.util.Collections.singletonList(module.getCode()), true)) {
				if (sessionId.equals(stored.getSessionId()) || sessionId.equals(stored.getId())) {
					return stored;
				}
			}
		}
		return session;
	}

	/** The first session of the course of the code, or null when it has none. */
	public CourseSession lookup(String code) {
		List<CourseSession> sessions = lookup(java.util.Collections.singletonList(code), false);
		// The query has no ORDER BY, so which session comes first is the database's row order.
		return sessions.isEmpty() ? null : sessions.get(0);
	}

	/** The sessions of the courses of the given codes; archived ones only when asked for. */
	public List<CourseSession> lookup(Collection<String> codes, boolean includeArchived) {
		List<CourseSession> result = new ArrayList<>();
		// Empty codes run no query and give an empty list.
		for (List<String> batch : Lists.partition(new ArrayList<>(codes), BATCH)) {
			QueryRunner.query("ModuleSessionLookup.lookup", connection,
					"SELECT s.session_id, s.course_id, s.session_code, s.start_date, s.end_date, s.enforce_deadline FROM course_session s WHERE "
							+ DaoUtil.inClause("s.course_code", batch.size())
							+ (includeArchived ? "" : " AND (s.archived IS NULL OR s.archived <> 'Y')"),
					rs -> {
						CourseSession session = new CourseSession(rs.getString(1), rs.getString(2), null, rs.getString(3), null,
								null);
						session.setDateRange(new DateRange<>(rs.getTimestamp(4), rs.getTimestamp(5)));
						session.setDeadlinePolicy(CourseTemplate2.fromFlag(rs.getString(6)));
						result.add(session);
					}, new ArrayList<Object>(batch));
		}
		return result;
	}

	/**
	 * Gives the transcript items of each course code the hours of the course's sessions: from the
	 * start of the first session to the end of the last one.
	 */
	public void loadModuleHours(Multimap<String, com.lorlator.appl.transcript.TranscriptItem> itemsByCode) {
		// Codes without sessions leave their items' dates untouched. Sessions running 9 to 12 and
		// 14 to 17 give the items 9 to 17.
		for (List<String> batch : Lists.partition(new ArrayList<>(itemsByCode.keySet()), BATCH)) {
			QueryRunner.query("ModuleSessionLookup.loadModuleHours", connection,
					"SELECT s.course_code, MIN(s.start_date), MAX(s.end_date) FROM course_session s WHERE "
							+ DaoUtil.inClause("s.course_code", batch.size()) + " GROUP BY s.course_code",
					rs -> {
						for (com.lorlator.appl.transcript.TranscriptItem item : itemsByCode.get(rs.getString(1))) {
							item.setStartDate(rs.getTimestamp(2));
							item.setEndDate(rs.getTimestamp(3));
						}
					}, new ArrayList<Object>(batch));
		}
	}
}
