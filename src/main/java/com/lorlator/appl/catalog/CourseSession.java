package com.lorlator.appl.catalog;

import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.SessionDefaults;
import com.lorlator.appl.course.ScheduleInfo;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.facility.Facility;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.CatalogDao;
import com.lorlator.util.MessageBundle;
import com.lorlator.adapters.virtualclassroom.session.schedule.ScheduleSlot;
import com.lorlator.appl.sessions.ApprovalMode;
import com.lorlator.launch.ItemDescriptor;
import com.lorlator.util.DateRange;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import lombok.Getter;
import lombok.Setter;

/**
 * A session (class) of a course: its schedule, seats, enrolment period, venue and instructors.
 */
@Getter
@Setter
public class CourseSession extends LearningField {
	/**
	 * Deadlines are not enforced unless this is changed.
	 */
	private com.lorlator.appl.CourseTemplate2 deadlinePolicy = com.lorlator.appl.CourseTemplate2.DO_NOT_ENFORCE_DEADLINE;


	private String id;
	private String organizationId;
	private String sessionCode;
	private String catalogId;
	private String moduleId;
	private String moduleTitle;
	private String alternateTitle;
	private String name;
	private String registrantId;
	private String ownerId;
	private String referenceId;
	private String launchCode;
	private String updatedBy;
	private String geographicRegion;
	private String scheduleNote;
	private String webExSessionKey;
	private Feature type;
	private Feature learningType;
	private EnrollmentStatus status;
	private Object approvalStatus;
	private ApprovalMode approvalMode;
	private EnrollmentStatus enrollmentMode;
	private String courseCode;
	private String dateText;
	private Object deliveryMode;
	private SessionDefaults defaults;
	private ItemDescriptor descriptor;
	private Facility venue;
	private ScheduleInfo scheduleInfo;
	private ScheduleSlot scheduleSlot;
	private ESignatureContext eSignatureContext;
	private Course course;
	private Timestamp startDate;
	private Timestamp endDate;
	private Timestamp enrollmentStart;
	private Timestamp enrollmentEnd;
	private Timestamp deadlineDate;
	private int deadlineDays;
	private boolean fixedDeadline;
	private int seatCount;
	private float maxScore;
	private double maxHours;
	private boolean promptable;
	private boolean pending;
	private boolean waitlisted;
	private boolean modified;
	private boolean updated;
	private boolean imported;
	private boolean locked;
	private boolean isNew;
	private TimeZone sessionTimeZone;
	private Map<String, UserName> instructors = new LinkedHashMap<>();
	private List<UserName> approvers = new ArrayList<>();
	private Collection<String> visibleGroups = new ArrayList<>();

	public CourseSession() {
	}

	/** Sets the session's code. */
	public void setCode(String code) {
		// Writes sessionCode; there is no separate code field.
		this.sessionCode = code;
	}

	/**
	 * Leaves type unset; the other constructor leaves id and time zone unset.
	 */
	public CourseSession(String id, String courseId, Object deliveryMode, String sessionCode, SessionDefaults defaults,
			TimeZone timeZone) {
		this.id = id;
		this.moduleId = courseId;
		this.deliveryMode = deliveryMode;
		this.sessionCode = sessionCode;
		this.defaults = defaults;
		this.sessionTimeZone = timeZone;
	}

	public CourseSession(String organizationId, String courseId, Feature type, String sessionCode,
			SessionDefaults defaults) {
		this.organizationId = organizationId;
		this.moduleId = courseId;
		this.type = type;
		this.sessionCode = sessionCode;
		this.defaults = defaults;
	}

	/** The field of the course that holds the sessions of the given type, or null. */
	public static LearningField resolveField(String sessionType, Course course) {
		// Only courses that are BaseItems hold typed sessions; any other course or a null type
		// gives null.
		if (course instanceof BaseItem && sessionType != null) {
			// orNull turns an absent Optional into null.
			return (LearningField) ((BaseItem) course).findSession(sessionType).orNull();
		}
		return null;
	}

	public String getID() {
		return id;
	}

	/** The session as an offering of its course. */
	public CourseSession getOffering() {
		return this;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	@Override
	public TimeZone getTimeZone() {
		// The session's own zone wins over the field's.
		return sessionTimeZone != null ? sessionTimeZone : super.getTimeZone();
	}

	public void setTimeZone(TimeZone timeZone) {
		this.sessionTimeZone = timeZone;
	}

	/** Stores the session (a new one is inserted) with its instructors. */
	public void save(com.lorlator.appl.registration.request.SessionUpdateRequest request) {
		Connection connection = request.connection;
		TimeZone zone = getTimeZone();
		// These values are in the order of the update's placeholders; the session id comes last to
		// fill the WHERE clause. The insert reuses them in the same order.
		Object[] values = {sessionCode, startDate, endDate, status == null ? null : String.valueOf(status.getValue()),
				zone == null ? null : zone.getID(), getTitle(), new Timestamp(System.currentTimeMillis()), id};
		if (isNew) {
			// The insert adds course code and id after the shared values; a loaded course wins
			// over the stored code and module id.
			com.lorlator.A.jdbc.QueryRunner.executeUpdate("CourseSession.insert", connection,
					"INSERT INTO course_session (session_code, start_date, end_date, status, time_zone, title, updated_on,"
							+ " session_id, course_code, course_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] {values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7],
							course != null ? course.getCode() : courseCode, course != null ? course.getId() : moduleId});
			// Cleared only after the insert returns, so if the insert throws, the next save tries
			// an insert again.
			isNew = false;
		} else {
			com.lorlator.A.jdbc.QueryRunner.executeUpdate("CourseSession.update", connection,
					"UPDATE course_session SET session_code = ?, start_date = ?, end_date = ?, status = ?, time_zone = ?,"
							+ " title = ?, updated_on = ? WHERE session_id = ?", values);
		}
		// Instructors are replaced as a whole: all rows are deleted, then the current ones are
		// inserted, so removed instructors are gone from the store too.
		com.lorlator.A.jdbc.QueryRunner.executeUpdate("CourseSession.deleteInstructors", connection,
				"DELETE FROM session_instructor WHERE session_id = ?", new Object[] {id});
		// The map keys are the instructor ids; rows are inserted in the order the instructors were
		// added.
		for (String instructorId : instructors.keySet()) {
			com.lorlator.A.jdbc.QueryRunner.executeUpdate("CourseSession.insertInstructor", connection,
					"INSERT INTO session_instructor (session_id, instructor_id) VALUES (?, ?)", new Object[] {id, instructorId});
		}
		// Marks the session as matching the store.
		updated = false;
	}

	public void setSchedule(ScheduleSlot slot) {
		this.scheduleSlot = slot;
	}

	public DateRange<Timestamp> getSchedule() {
		return new DateRange<>(startDate, endDate);
	}

	public DateRange<Timestamp> getEnrollmentPeriod() {
		return new DateRange<>(enrollmentStart, enrollmentEnd);
	}

	public DateRange<Timestamp> getDateRange() {
		return new DateRange<>(startDate, endDate);
	}

	public void setDateRange(DateRange<Timestamp> range) {
		// A null range throws; both ends are taken from the range, nulls included.
		this.startDate = range.getStart();
		this.endDate = range.getEnd();
	}

	public void addInstructor(String userId, UserName name) {
		instructors.put(userId, name);
	}

	/** The venue's name, as the map of venues by id has it, else the venue's own name. */
	public String getVenueText(ResourceBundle bundle, Map<?, ?> venues) {
		if (venue == null) {
			// Without a venue the text is empty, never null.
			return "";
		}
		// Venues are looked up by the venue's id; any non-null value is shown through toString.
		Object named = venues != null ? venues.get(venue.getId()) : null;
		return named != null ? named.toString() : venue.getName();
	}

	/** The names of the session's instructors. */
	@Override
	public List<Object> getInstructors(Connection connection) {
		// A copy, so callers can change the list without touching the session's instructors.
		return new ArrayList<>(instructors.values());
	}

	public void clearInstructors() {
		instructors.clear();
	}

	public boolean hasScheduleNote() {
		// A blank note counts as none.
		return scheduleNote != null && !scheduleNote.trim().isEmpty();
	}

	/** Whether a learner in the given groups may see the session: a session without groups is open to all. */
	public boolean isVisibleTo(Collection groups) {
		// A session without groups is open to everyone, even when the group list is null.
		if (visibleGroups.isEmpty()) {
			return true;
		}
		// One shared group is enough.
		return groups != null && !Collections.disjoint(visibleGroups, groups);
	}

	/** The status of the session, as {@link #getStatus()}. */
	@Override
	public EnrollmentStatus getEnrollmentStatus() {
		return status;
	}

	public boolean hasStatusIn(Collection<EnrollmentStatus> statuses) {
		return statuses.contains(status);
	}

	public boolean hasSeatLimit(Connection connection) {
		// A seat count of zero or less means no limit.
		return seatCount > 0;
	}

	private Capacity capacity(AllocationCalculator calculator) {
		// Asks for this one session and takes the first value; an empty result makes next() throw
		// NoSuchElementException.
		return calculator.fetchAll(AllocationCalculator.toTargets(Collections.singletonList(this))).values().iterator().next();
	}

	/**
	 * The remaining seats of the session as shown to learners: the count when counts are shown and the
	 * session has a seat limit, else empty.
	 */
	public String getRemainingSeats(Connection connection, MessageBundle bundle, boolean showCount) {
		// The count is given only when asked for and the session has a limit; otherwise the text
		// is empty, not "0".
		return showCount && hasSeatLimit(connection)
				? String.valueOf(getRemainingSeats(new AllocationCalculator(connection))) : "";
	}

	public int getRemainingSeats(AllocationCalculator calculator) {
		Capacity capacity = capacity(calculator);
		// Without a capacity, the full seat count is taken as remaining.
		return capacity != null ? capacity.getRemaining() : seatCount;
	}

	public int countEnrolled(Connection connection) {
		Capacity capacity = capacity(new AllocationCalculator(connection));
		// Each call builds its own calculator and queries again.
		return capacity != null ? capacity.getCount() : 0;
	}

	public int countWaitlisted(Connection connection, String courseId) {
		Capacity capacity = capacity(new AllocationCalculator(connection));
		return capacity != null ? capacity.getSecondary() : 0;
	}

	/** The number of waitlisted learners of the session waiting to be upgraded to a seat by hand. */
	public int countPendingUpgrades(Connection connection, String sessionId) {
		return countWaitlisted(connection, getCourseId());
	}

	/** The session's title with the key its translations are stored under (the title key of its course). */
	public com.lorlator.appl.LocalizedText getLocalizedTitle() {
		return new com.lorlator.appl.LocalizedText(getTitle(), course != null ? course.getTitleKey() : null);
	}

	/** The number of enrolments in the session. */
	public int countEnrollments(ContextManager contextManager, Connection connection) {
		return new CatalogDao(connection).countEnrollments(contextManager, id, getCourseId());
	}

	/**
	 * The location of the session: the label the info holds for the location attribute of its item,
	 * else the name of its venue; empty without either.
	 */
	public String describeLocation(MessageBundle bundle, Map<String, String> info) {
		if (info != null && descriptor != null && descriptor.location != null && info.get(descriptor.location) != null) {
			return info.get(descriptor.location);
		}
		return venue == null ? "" : venue.getName();
	}

	public String getStatusLabel(ResourceBundle bundle, Map<String, String> translations) {
		// The key is built from the lowercase status name, so a status named X_Y gives
		// session.status.x_y. Locale.ROOT keeps the lowercasing the same in every locale.
		String key = status != null ? "session.status." + status.name().toLowerCase(Locale.ROOT) : "session.status.none";
		// Without a bundle entry the raw status name is shown; no status gives empty text unless
		// the bundle has session.status.none.
		String label = bundle.containsKey(key) ? bundle.getString(key) : (status != null ? status.name() : "");
		// Translations are keyed by the label found, not by the bundle key.
		return translations != null && translations.containsKey(label) ? translations.get(label) : label;
	}

	/** Title and dates of the session, in the given locale and time zone. */
	public String describe(Locale locale, Connection connection, TimeZone timeZone, Map<String, String> info) {
		java.text.DateFormat format = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM,
				java.text.DateFormat.SHORT, locale);
		// A given zone wins; otherwise the session's own zone is used.
		format.setTimeZone(timeZone != null ? timeZone : getTimeZone());
		// Without a title, the text starts with the session code.
		StringBuilder sb = new StringBuilder(getTitle() != null ? getTitle() : sessionCode);
		if (startDate != null) {
			// Without a start date no dates are shown; an end date on its own is never shown.
			sb.append(" (").append(format.format(startDate));
			if (endDate != null) {
				sb.append(" - ").append(format.format(endDate));
			}
			sb.append(')');
		}
		if (info != null && venue != null) {
			// This puts the venue name into the caller's info map.
			info.put("venue", venue.getName());
		}
		return sb.toString();
	}

	/** The description with its ${name} placeholders filled in; the given values stand for title, code and venue. */
	public String describe(ResourceBundle bundle, Map<String, String> substitutions, String title, String code,
			String venueName) {
		String text = getDescription() != null ? getDescription() : "";
		// The fixed placeholders are filled first, so substitutions for title, code or venue find
		// nothing left to replace.
		text = text.replace("${title}", title != null ? title : "").replace("${code}", code != null ? code : "")
				.replace("${venue}", venueName != null ? venueName : "");
		if (substitutions != null) {
			for (Map.Entry<String, String> e : substitutions.entrySet()) {
				// Replacement is literal, not a pattern; placeholders without a substitution stay
				// in the text.
				text = text.replace("${" + e.getKey() + "}", e.getValue() == null ? "" : e.getValue());
			}
		}
		return text;
	}
}
