package com.lorlator.appl.course;

import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.enrollment.EnrollmentInfo;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A request to enrol a learner in a course or session, or to renew a certification, with what it
 * carries along: the reason, the sections it covers and how it is approved and notified.
 */
@Getter
@Setter
public class CertificationRecord {
	private String recordId;
	private String recordKey;
	private String alternateId;
	private String ownerId;
	private String userId;
	private String organizationId;
	private String courseId;
	private String certificationId;
	private String sessionId;
	private int sessionIndex;
	private String onlineFieldKey;
	private String offlineFieldKey;
	private String fieldKey;
	private String transcriptId;
	private String assignmentId;
	private String assignmentTitle;
	private String title;
	private String comments;
	private String notes;
	private String status;
	private Feature type;
	private Feature courseType;
	private Feature mode;
	private Feature feature;
	private ExpirationReason reason;
	private LoadSource source;
	private ActionResult outcome;
	private TransactionContext transactionContext;
	/**
	 * The collections start empty rather than null.
	 */
	private Collection<CatalogSection> catalogSections = new ArrayList<>();
	private List<String> attributeKeys = new ArrayList<>();
	private CourseSession session;
	private User2 user;
	private boolean fromProgram;
	private boolean autoApprove;
	/**
	 * The learner is notified unless told otherwise, while every other flag starts false.
	 */
	private boolean notifyLearner = true;
	private boolean managerOnly;
	private String programId;
	private String programVersionId;
	private String programTranscriptId;
	private EnrollmentInfo enrollmentInfo;
	private Object systemSettings;
	private ExpiryInfo expiry;
	/** The source (an API client) the certification was made for. */
	private String sourceId;
	/** The day the certification was made. */
	private java.sql.Timestamp recordDate;

	/** Whether an enrolment in the item of the course leads to a certification: the course has one attached. */
	/**
	 * Whether the action of the reason applies to the learner of the context in the course: a session
	 * transfer to a learner holding an award of the course's certification, a re-enrollment to one whose
	 * award expired.
	 */
	public static boolean isActionAllowed(ContextManager context, Connection connection, Course course,
			ExpirationReason reason, boolean selfService, com.lorlator.appl.catalog.entry.CatalogSettings settings,
			String accessCode) {
		String userId = context.getUserId();
		// Never allowed when the context has no user or the course has no certification.
		if (userId == null || course.getCertifications().isEmpty()) {
			return false;
		}
		switch (reason) {
			case SESSION_TRANSFER:
				// A session transfer needs at least one award, whether expired or not.
				return countAwards(connection, course.getCourseId(), userId, false) > 0;
			case CERT_EXPIRE_REENROLL:
				// Allowed only when at least one award has expired. For example, 2 awards with 1
				// unexpired gives 2 > 1 and is allowed, while 1 award with 1 unexpired is refused.
				return countAwards(connection, course.getCourseId(), userId, false) > countAwards(connection,
						course.getCourseId(), userId, true);
			default:
				// Every other reason is refused.
				return false;
		}
	}

	/** The number of awards the user holds of the certifications of the course; only unexpired ones if asked. */
	public static int countAwards(Connection connection, String courseId, String userId, boolean validOnly) {
		// The expiry filter and its third parameter are added only when validOnly is set. An award
		// without an expiry date always counts as valid, and one expiring exactly now counts as
		// expired.
		String sql = "SELECT COUNT(*) FROM certification_award a JOIN certification c ON c.certification_id = a.certification_id"
				+ " WHERE c.course_id = ? AND a.user_id = ?" + (validOnly ? " AND (a.expiry_date IS NULL OR a.expiry_date > ?)" : "");
		try (java.sql.PreparedStatement ps = connection.prepareStatement(sql)) {
			ps.setString(1, courseId);
			ps.setString(2, userId);
			if (validOnly) {
				ps.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
			}
			try (java.sql.ResultSet rs = ps.executeQuery()) {
				// COUNT always yields one row; 0 covers an empty result.
				return rs.next() ? rs.getInt(1) : 0;
			}
		} catch (java.sql.SQLException e) {
			// SQL errors are rethrown unchecked as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	public static boolean isCertification(Course course, LearningField item) {
		// False for a null course. Otherwise true when the course has a single certification id or
		// a non-empty list of certifications.
		return course != null && (course.getCertificationId() != null || !course.getCertifications().isEmpty());
	}

	public CertificationRecord() {
	}

	public CertificationRecord(User2 user, Course course, String sessionId, EnrollmentInfo enrollmentInfo,
			Object systemSettings, String assignmentId) {
		this.user = user;
		// A null user leaves userId null, so getUser cannot load the user later.
		this.userId = user != null ? user.getId() : null;
		this.courseId = course != null ? course.getId() : null;
		this.sessionId = sessionId;
		this.enrollmentInfo = enrollmentInfo;
		this.systemSettings = systemSettings;
		this.assignmentId = assignmentId;
	}

	/**
	 * A certification of the user in the course (and session) of the field, made on the date by the operator for
	 * the source.
	 */
	public CertificationRecord(User2 user, LearningField field, EnrollmentInfo enrollmentInfo, User2 operator,
			String sourceId, java.sql.Timestamp recordDate) {
		this.user = user;
		this.userId = user != null ? user.getId() : null;
		// The field must not be null. The title is the field's course title.
		this.courseId = field.getCourseId();
		this.sessionId = field.getSessionId();
		this.title = field.getCourseTitle();
		this.enrollmentInfo = enrollmentInfo;
		this.ownerId = operator != null ? operator.getId() : null;
		this.sourceId = sourceId;
		this.recordDate = recordDate;
	}

	public User2 getUser(Connection connection) {
		if (user == null && userId != null) {
			// Loaded once by id with no context and then cached. When no user is found it stays
			// null and is looked up again on the next call.
			user = User2.findByUid((ContextManager) null, connection, userId);
		}
		return user;
	}

	/** The certification the record renews. */
	public Course getCertification(Connection connection) {
		// Falls back to the course id when no certification id is set.
		return Course.find(connection, certificationId != null ? certificationId : courseId);
	}

	public BaseItem getItem(Connection connection) {
		// The course must be a BaseItem, or the cast throws ClassCastException.
		return (BaseItem) loadModule(connection);
	}

	public Course loadModule(Connection connection) {
		return Course.find(connection, courseId);
	}

	/** The session of the record: the one set on it, else the one of its session id. */
	public CourseSession getSession(Connection connection) {
		// Cached after the first successful lookup. When the course is not a BaseItem or the
		// session is unknown, it stays null and is looked up again.
		if (session == null && sessionId != null) {
			Course course = loadModule(connection);
			if (course instanceof BaseItem) {
				session = (CourseSession) ((BaseItem) course).findSession(sessionId).orNull();
			}
		}
		return session;
	}

	/** The title of the session of the record, else that of its course. */
	public String getDisplayName(Connection connection) {
		CourseSession s = getSession(connection);
		if (s != null && s.getTitle() != null) {
			return s.getTitle();
		}
		Course course = loadModule(connection);
		// When the course is not found, the stored title is used.
		return course != null ? course.getTitle() : title;
	}

	private LearningField loadField(Connection connection, String key) {
		Course course = loadModule(connection);
		// Null when the course is not found or the key is unset.
		return course != null && key != null ? course.getLearningFields().get(key) : null;
	}

	public LearningField loadField(Connection connection) {
		return loadField(connection, fieldKey);
	}

	public LearningField loadOnlineField(Connection connection) {
		return loadField(connection, onlineFieldKey);
	}

	public LearningField loadOfflineField(Connection connection) {
		return loadField(connection, offlineFieldKey);
	}

	public List<String> loadAttributeKeys(Connection connection) {
		// Returns the record's own list, not a copy.
		return attributeKeys;
	}
}
