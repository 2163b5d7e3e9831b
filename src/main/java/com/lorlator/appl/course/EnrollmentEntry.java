/*
 * Holds one learner's enrolment row, read through getters or through static accessors and Guava
 * functions, so collections of entries can be filtered with IS_TRACKED and mapped to ids or
 * transcript ids. Six fields are fixed at construction; the module id is set only by the
 * seven-argument constructor.
 */
package com.lorlator.appl.course;

import com.google.common.base.Function;
import com.google.common.base.Predicate;

import java.sql.Timestamp;

/**
 * A learner's enrolment in a course revision, as read when learners are moved to a new revision.
 */
public class EnrollmentEntry {
	/** Entries that track progress in a content module. */
	public static final Predicate<EnrollmentEntry> IS_TRACKED = new Predicate<EnrollmentEntry>() {
		@Override
		public boolean apply(EnrollmentEntry entry) {
			// A null entry, or one built without a module id, is not tracked.
			return entry != null && entry.moduleId != null;
		}
	};

	public static final Function<EnrollmentEntry, String> TO_ID = new Function<EnrollmentEntry, String>() {
		@Override
		public String apply(EnrollmentEntry entry) {
			// Reads the field directly, so a null entry throws NullPointerException.
			return idOf(entry);
		}
	};

	public static final Function<EnrollmentEntry, String> TO_TRANSCRIPT_ID = new Function<EnrollmentEntry, String>() {
		@Override
		public String apply(EnrollmentEntry entry) {
			return transcriptIdOf(entry);
		}
	};

	private final String userId;
	private final String id;
	private final String transcriptId;
	private final String courseId;
	private final Timestamp date;
	private final CourseStatus status;
	/**
	 * Stays null when the six-argument constructor is used.
	 */
	private String moduleId;

	public EnrollmentEntry(String userId, String id, String transcriptId, String courseId, java.util.Date date,
			CourseStatus status) {
		this.userId = userId;
		this.id = id;
		this.transcriptId = transcriptId;
		this.courseId = courseId;
		// Null stays null and a Timestamp is kept as it is; any other Date is copied into a new
		// Timestamp with the same milliseconds, so a Date at 1000 ms becomes Timestamp(1000).
		this.date = date == null || date instanceof Timestamp ? (Timestamp) date : new Timestamp(date.getTime());
		this.status = status;
	}

	public EnrollmentEntry(String userId, String id, String transcriptId, String courseId, Timestamp date,
			CourseStatus status, String moduleId) {
		// The Timestamp passes through the Date-typed constructor unchanged, since it is already a
		// Timestamp.
		this(userId, id, transcriptId, courseId, date, status);
		this.moduleId = moduleId;
	}

	public static String idOf(EnrollmentEntry entry) {
		return entry.id;
	}

	public static String transcriptIdOf(EnrollmentEntry entry) {
		return entry.transcriptId;
	}

	public static String courseIdOf(EnrollmentEntry entry) {
		return entry.courseId;
	}

	public static String moduleIdOf(EnrollmentEntry entry) {
		return entry.moduleId;
	}

	public String getUserId() {
		return userId;
	}

	public String getId() {
		return id;
	}

	public String getTranscriptId() {
		return transcriptId;
	}

	public String getCourseId() {
		return courseId;
	}

	public Timestamp getDate() {
		return date;
	}

	public CourseStatus getStatus() {
		return status;
	}

	public String getModuleId() {
		return moduleId;
	}
}
