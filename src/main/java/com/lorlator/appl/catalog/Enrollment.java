/*
 * Holds one enrolment of a learner as a mutable bean whose accessors Lombok generates, with
 * hand-written setters that turn dates, sources, origins and attempt lists into their stored
 * forms. The constructor fills the date and venue fields of a classroom enrolment, and the
 * set...Details methods fill groups of fields at once. getSession copies the entry into a
 * CourseEnrollment, falling back between title, course name, codes and keys. linkEntries groups a
 * list of entries by parent code and gives each entry the others of its group.
 */
package com.lorlator.appl.catalog;

import com.lorlator.appl.Course;
import com.lorlator.appl.LocalizedText;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.facility.Facility;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.util.DateRange;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import lombok.Getter;
import lombok.Setter;

/**
 * An enrolment of a learner in a course or in one of its sessions, as listed in the catalog, the
 * transcript and the schedules.
 */
@Getter
@Setter
public class Enrollment {
	/**
	 * Guava Function form of getCode, so entries can be passed to Guava helpers that take a
	 * Function.
	 */
	public static final com.google.common.base.Function<Enrollment, String> GET_CODE = Enrollment::getCode;

	// Keys and codes of the enrolled item.
	public String key;
	public String itemKey;
	/**
	 * The item's own code; getParentCode falls back on it, and isVariant compares the base code
	 * with it.
	 */
	public String code;
	/**
	 * Null when the item has no parent; getParentCode then returns code, while getParentCodeOrNull
	 * returns the null.
	 */
	public String parentCode;
	/** The entry of the scope the enrolment is shared from. */
	public TranscriptEntry2 sharedEntry;
	private String courseCode;
	private String itemCode;
	private String parentKey;
	private String linkedKey;
	private String successorKey;
	private String languageKey;
	/**
	 * Also read and written through the getFeature and setFeature aliases.
	 */
	private Feature type;
	private String baseCode;
	private String equivalentCode;
	private String itemId;
	private LearningObjectDescriptor descriptor;
	private String moduleType;
	private String courseId;
	private String classId;
	private String sessionId;
	private String userId;
	private String enrollmentId;
	private String featureCode;
	private String attributeId;

	// Transcript values.
	private CourseStatus status;
	private boolean passed;
	private Timestamp registeredDate;
	private Timestamp completedDate;
	private Timestamp startDate;
	private Timestamp endDate;
	private Timestamp originalStartDate;
	private Timestamp expiryDate;
	private String source;
	private String origin;
	private String grade;
	private Double score;
	private int attempts;
	private String comments;
	private float credits;
	private Object progress;
	public TranscriptEntry2 transcriptEntry;
	private boolean shared;
	private boolean activeParent;
	private boolean dependent;
	private int creditInParent;
	private boolean completedInParent;
	private LearningObjectDescriptor languageBundle;
	private String languageName;
	private String launchUrl;
	private String aiccUrl;
	private String aiccCourseKey;
	private String additionalKeywords;
	private Object access;
	private Object courseDetails;
	private Object moduleDetails;
	private Object classroomDetails;
	private String offeringKey;
	private Object scheduleInfo;
	private int seats;
	private Timestamp offeringEndDate;

	// Session date and venue of a classroom enrolment.
	private SessionContext sessionContext;
	private String title;
	private Timestamp start;
	private Timestamp end;
	private Object dateType;
	private Object venueType;
	private String venue;
	private boolean allDay;
	private String timeZone;
	private EnrollmentStatus enrollmentStatus;
	private String learnerId;
	private String learnerName;
	private String facilityId;
	private String locationName;
	private String locationDetail;
	private com.lorlator.appl.course.Visibility itemVisibility;
	private String mode;
	private String reference;
	private String comment;
	private String details;
	private String translationKey;
	private String description;
	private Collection instructors = new ArrayList();
	private java.util.Set<String> instructorIds = new java.util.LinkedHashSet<>();
	private Map<String, Integer> resourceCounts = new HashMap<>();
	private List<DateRange<Timestamp>> timeRanges = new ArrayList<>();
	private List<Enrollment> linked = new ArrayList<>();
	/** Whether a shared entry of the learner links to this one. */
	private boolean linkTarget;
	private boolean mandatory;
	private boolean popular;
	private String courseName;
	private boolean met;
	private Timestamp date;
	private boolean assigned;
	private Timestamp lastUpdated;
	private String category;
	private String keywords;
	private String provider;
	private String duration;
	private LocalizedText localizedTitle;
	private Facility venueFacility;
	private List<String> instructorNames = new ArrayList<>();
	private int capacity;
	private String deliveryMethod;

	public Enrollment() {
	}

	public Enrollment(SessionContext sessionContext, String sessionId, String title, Timestamp start, Timestamp end,
			Object dateType, String timeZone, Object venueType, boolean allDay, String venue, EnrollmentStatus status) {
		this.sessionContext = sessionContext;
		this.sessionId = sessionId;
		this.title = title;
		this.start = start;
		this.end = end;
		// The dates are stored twice, as start/end and as startDate/endDate; getSession reads
		// startDate.
		this.startDate = start;
		this.endDate = end;
		this.dateType = dateType;
		this.timeZone = timeZone;
		this.venueType = venueType;
		this.allDay = allDay;
		this.venue = venue;
		this.enrollmentStatus = status;
	}

	public void setCourseDetails(String description, LocalizedText title, String category, String keywords,
			String provider, String duration) {
		this.description = description;
		this.localizedTitle = title;
		this.category = category;
		this.keywords = keywords;
		this.provider = provider;
		this.duration = duration;
	}

	public void setClassroomDetails(Facility venue, List<String> instructors, int capacity, String deliveryMethod,
			String languageName) {
		this.venueFacility = venue;
		// The list is stored as given, not copied, so later changes by the caller show here.
		this.instructorNames = instructors;
		this.capacity = capacity;
		this.deliveryMethod = deliveryMethod;
		this.languageName = languageName;
	}

	public void setModuleDetails(String moduleType, String launchUrl, String additionalKeywords) {
		this.moduleType = moduleType;
		this.launchUrl = launchUrl;
		this.additionalKeywords = additionalKeywords;
	}

	public void setRegisteredDate(java.util.Date date) {
		this.registeredDate = toTimestamp(date);
	}

	public void setCompletedDate(java.util.Date date) {
		this.completedDate = toTimestamp(date);
	}

	public void setExpiryDate(java.util.Date date) {
		this.expiryDate = toTimestamp(date);
	}

	private static Timestamp toTimestamp(java.util.Date date) {
		// Null stays null and a Timestamp is reused as it is; any other Date becomes a new
		// Timestamp of the same milliseconds.
		return date == null || date instanceof Timestamp ? (Timestamp) date : new Timestamp(date.getTime());
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSource(LoadSource source) {
		// Stores the constant's name, so LoadSource values and plain strings share the one string
		// field; null stays null.
		this.source = source == null ? null : source.name();
	}

	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}

	/** The number of attempts: the size of the list of attempts. */
	public void setAttempts(List<?> attempts) {
		// A null list counts as zero attempts; a list of three attempt records stores 3.
		this.attempts = attempts == null ? 0 : attempts.size();
	}

	public void setOrigin(Object origin) {
		this.origin = origin == null ? null : origin.toString();
	}

	public void setLinked(List<Enrollment> linked) {
		this.linked = linked;
	}

	/** Marks the entry as the one a shared entry of the learner links to. */
	public void setLinked(boolean linkTarget) {
		// Sets linkTarget, not the linked list; the List overload replaces the list of entries of
		// the same group.
		this.linkTarget = linkTarget;
	}

	public void setFeature(Feature feature) {
		this.type = feature;
	}

	public Feature getFeature() {
		return type;
	}

	/** Whether the entry is a variant of another course (its base code names that course). */
	public boolean isVariant() {
		// Example: base code C1 with code C1-FR is a variant; base code C1 with code C1, or no
		// base code, is not.
		return baseCode != null && !baseCode.equals(code);
	}

	public boolean hasEquivalent() {
		return equivalentCode != null;
	}

	/** Fills in the description and details of the course of the entry. */
	public void loadDetails(Connection connection) {
		// Looks the course up by the entry's code; when none is found the entry is left unchanged.
		Course course = Course.find(connection, code);
		if (course != null) {
			CourseRegistry.applyDescriptor(this, course);
		}
	}

	/** Whether the learner still has to pick a session of the course. */
	public boolean needsSession(Connection connection, CourseRegistry registry) {
		// Decided by the status alone: only SELECT_SESSION_NEEDED answers true.
		return status == CourseStatus.SELECT_SESSION_NEEDED;
	}

	/** The key of the parent entry, absent when the entry has no parent of its own. */
	public com.google.common.base.Optional<String> getParentId() {
		// Example: parentKey P with key K gives P; a parentKey equal to K, or null, gives absent,
		// so an entry is never its own parent.
		return parentKey == null || parentKey.equals(key) ? com.google.common.base.Optional.<String>absent()
				: com.google.common.base.Optional.of(parentKey);
	}

	/** The learner's enrolment in the session of this item, as the course list shows it. */
	public com.lorlator.appl.course.CourseEnrollment getSession() {
		com.lorlator.appl.course.CourseEnrollment session = new com.lorlator.appl.course.CourseEnrollment();
		session.code = code;
		session.courseId = courseId;
		session.sessionId = sessionId;
		session.userId = userId;
		session.enrollmentId = enrollmentId;
		session.courseKey = itemKey;
		// Title falls back to the course name and the name to that title, so both are null only
		// when title and courseName are.
		session.title = title != null ? title : courseName;
		session.name = courseName != null ? courseName : session.title;
		session.description = description;
		session.descriptionText = description;
		session.launchUrl = launchUrl;
		session.type = type;
		session.feature = type;
		session.courseType = type;
		session.recordId = key;
		// Without a parent key the entry stands as its own parent, as getParentCode does for
		// codes.
		session.parentId = parentKey != null ? parentKey : key;
		session.offeringId = sessionId;
		session.startDate = startDate;
		session.label = session.title;
		// A null status counts as inactive, without calling CourseStatus.isActive.
		session.active = status != null && CourseStatus.isActive(status);
		session.setDescriptor(descriptor);
		session.icon = com.lorlator.view.component.icon.Icon.BOOK;
		session.setCourseCode(courseCode != null ? courseCode : code);
		session.setStatus(status);
		return session;
	}

	public String getCode() {
		return code;
	}

	public Timestamp getCompletionDate() {
		return completedDate;
	}

	/** The code of the parent item, or the own code when the item has no parent of its own. */
	public String getParentCode() {
		return parentCode != null ? parentCode : code;
	}

	/**
	 * Unlike getParentCode, returns null when no parent code is set.
	 */
	public String getParentCodeOrNull() {
		return parentCode;
	}

	/**
	 * Records the offering of the entry; its end date goes into offeringEndDate, not endDate.
	 */
	public void setOffering(String offeringKey, Object scheduleInfo, int seats, Timestamp endDate) {
		this.offeringKey = offeringKey;
		this.scheduleInfo = scheduleInfo;
		this.seats = seats;
		this.offeringEndDate = endDate;
	}

	/** The description with each ${name} placeholder replaced by its substitution. */
	public String describe(Map<String, String> substitutions, ResourceBundle bundle) {
		// A null description gives an empty string; each entry replaces every ${key}, null values
		// by an empty string, in the map's iteration order, so a placeholder brought in by one
		// value may be replaced by a later entry.
		String text = description != null ? description : "";
		if (substitutions != null) {
			for (Map.Entry<String, String> e : substitutions.entrySet()) {
				text = text.replace("${" + e.getKey() + "}", e.getValue() == null ? "" : e.getValue());
			}
		}
		return text;
	}

	/** Links each entry to the other entries of the same parent. */
	public static void linkEntries(List<Enrollment> entries) {
		// Grouped by getParentCode, so an entry without a parent code joins the group keyed by its
		// own code, together with any entries whose parent code is that code.
		Map<String, List<Enrollment>> byParent = new HashMap<>();
		for (Enrollment e : entries) {
			byParent.computeIfAbsent(e.getParentCode(), k -> new ArrayList<>()).add(e);
		}
		for (Enrollment e : entries) {
			// Each entry gets its own copy of the group, so removing itself touches only its own
			// list.
			e.linked = new ArrayList<>(byParent.get(e.getParentCode()));
			// Removal uses Object's identity equals, as neither the class nor its annotations add
			// one. Example: A and B with parent P and C without parent give A→[B], B→[A], C→[].
			e.linked.remove(e);
		}
	}
}
