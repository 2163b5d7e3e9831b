package com.lorlator.appl.course;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.enablement.EnabledState;
import com.lorlator.appl.language.LanguageBundle;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.DateRange;
import com.lorlator.view.component.icon.Icon;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import lombok.Getter;
import lombok.Setter;

/**
 * A course or session entry of a learner's list of courses: the item, its place in the tree of
 * items, and the state of the learner's enrolment in it.
 */
@Getter
@Setter
public class CourseEnrollment {
	/**
	 * Maps an entry to its code, for use in Guava transforms and indexes.
	 */
	public static final Function<CourseEnrollment, String> GET_CODE = new Function<CourseEnrollment, String>() {
		@Override
		public String apply(CourseEnrollment input) {
			return input.getCode();
		}
	};

	public String code;
	public String courseId;
	public String versionId;
	public String offeringId;
	public String enrollmentId;
	public String recordId;
	public String parentId;
	public String groupId;
	public String sessionId;
	public String registryId;
	public String userId;
	public String attemptId;
	public String courseKey;
	public String launchKey;
	public String title;
	public String name;
	public String label;
	public String description;
	public String descriptionText;
	public String launchUrl;
	public Feature feature;
	public Feature courseType;
	public Feature type;
	public Icon icon;
	public int credits;
	public Boolean flag;
	public Double numericValue;
	/** The runtime state of the learner's session in the course content. */
	public com.lorlator.aicc.runtime.data.session.AiccSessionState progress;
	public boolean launchable;
	public boolean showCourseButton;
	/** The language bundle of the course the learner takes it in. */
	private com.lorlator.dao.localized.LearningObjectDescriptor settings;
	public boolean active;
	public boolean isCourse;
	public Timestamp startDate;
	public TranscriptEntry2 transcriptEntry;

	private CourseStatus status;
	private DateRange<Timestamp> period;
	private CourseSchedule schedule;
	private String programKey;
	private String selectedSessionId;
	private String baseCode;
	private String equivalentCode;
	private String itemId;
	private String category;
	private String courseCode;
	private String timeZoneId;
	private String dateFormat;
	private TimeZone timeZone;
	private Timestamp completionDate;
	private Timestamp enrollDate;
	private Timestamp lastAccessed;
	private Timestamp endDate;
	private Timestamp attendanceDeadline;
	private CourseStatus attendanceStatus;
	private LearningObjectDescriptor descriptor;
	private LanguageBundle languageBundle;
	private EnabledState enabledState;
	private boolean enablementDependent;
	private boolean autoSelect;
	private boolean confirmed;
	private boolean changed;
	private boolean linked;
	private boolean section;
	private boolean charged;
	private CourseEnrollment parent;
	/**
	 * Starts as an empty immutable list, never null.
	 */
	private List<CourseEnrollment> children = ImmutableList.of();

	/** Due date of a course without fixed schedule. */
	public static final class CourseSchedule {
		public final com.google.common.base.Optional<Timestamp> dueDate;

		public CourseSchedule(Timestamp dueDate) {
			// A null due date becomes an absent Optional.
			this.dueDate = com.google.common.base.Optional.fromNullable(dueDate);
		}
	}

	/**
	 * Lombok generates no getter where one is written out, so these explicit getters are the ones
	 * used.
	 */
	public String getOfferingId() {
		return offeringId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getParentId() {
		return parentId;
	}

	public String getLaunchUrl() {
		return launchUrl;
	}

	public Feature getType() {
		return type;
	}

	public Feature getFeature() {
		return feature;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	/** The runtime state of the AICC session the course is launched with, or null. */
	public com.lorlator.aicc.runtime.data.session.AiccSessionState getAiccSession(
			com.lorlator.core.ContextManager context, Connection connection) {
		// Loaded by launch key on every call and not cached.
		return com.lorlator.aicc.runtime.data.session.AiccSessionState.load(connection, launchKey);
	}

	/** Whether the course can be shown to the user: it is stored and not deleted. */
	public boolean isVisibleTo(com.lorlator.core.ContextManager context, Connection connection, String userId) {
		// Queries on every call. True only when a course row with this id exists and is not marked
		// deleted.
		return !com.lorlator.A.jdbc.QueryRunner.queryForList("CourseEnrollment.isVisibleTo", connection,
				"SELECT course_id FROM course WHERE course_id = ? AND deleted_on IS NULL", rs -> rs.getString(1),
				java.util.Arrays.asList(courseId)).isEmpty();
	}

	public boolean hasCharge() {
		return charged;
	}

	public boolean isVariant() {
		// A variant has a base code that differs from its own code. A null code with a base code
		// set also counts as a variant.
		return baseCode != null && !baseCode.equals(code);
	}

	public boolean hasEquivalent() {
		return equivalentCode != null;
	}

	public boolean isCompleted() {
		return CourseStatus.isCompleted(status);
	}

	/** The period of the course in the locale and time zone, "start - end"; empty when there is none. */
	public String formatPeriod(CalendarFactory calendarFactory, Locale locale, TimeZone timeZone) {
		// No period, or a period without a start, gives "". A missing end prints only the start.
		if (period == null || !period.start.isPresent()) {
			return "";
		}
		// A new DateFormat on each call, since DateFormat is not thread-safe.
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		// The time zone decides the calendar day, so the same instant can print as a different day
		// for another zone.
		format.setTimeZone(timeZone);
		String text = format.format(period.start.get());
		return period.end.isPresent() ? text + " - " + format.format(period.end.get()) : text;
	}

	public ContactInfo getTitleAndId() {
		return new ContactInfo(title, code);
	}

	public void setChildren(List<CourseEnrollment> children) {
		// Copied into an immutable list, so callers cannot change the children afterwards. A null
		// list or a null element throws NullPointerException.
		this.children = ImmutableList.copyOf(children);
	}

	/** This entry when the learner's registry lists its course, else null. */
	public CourseEnrollment resolve(Connection connection, CourseRegistry registry, ResourceBundle bundle) {
		// One registry lookup by code. Null when the registry does not list the course.
		return registry.lookupItem(connection, code) != null ? this : null;
	}

	public CourseEnrollment getCurrentEnrollment(Connection connection, CourseRegistry registry, ResourceBundle bundle) {
		// Same as resolve: this entry or null.
		return resolve(connection, registry, bundle);
	}

	public boolean isAvailable(Connection connection, CourseRegistry registry, ResourceBundle bundle) {
		// Each call repeats the registry lookup.
		return resolve(connection, registry, bundle) != null;
	}
}
