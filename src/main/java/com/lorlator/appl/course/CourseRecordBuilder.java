/*
 * Collects the fields of one enrolment record through chained setters and freezes them into an
 * immutable CourseRecordData. A builder comes only from builder(); each with method stores one
 * value and returns the same builder, so calls can be chained in any order. build() takes a
 * snapshot of the current values, so setting a field afterwards leaves records already built
 * unchanged.
 */
package com.lorlator.appl.course;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.db.AttemptContext;

import java.sql.Timestamp;

/**
 * Builds the record of a learner's enrolment in a course revision, as inserted for the course.
 */
public final class CourseRecordBuilder {

	/** The record built. */
	public static final class CourseRecordData {
		public final String id;
		public final String courseId;
		public final String transcriptId;
		public final Timestamp date;
		public final AttemptContext attemptContext;
		public final ESignature signature;
		public final boolean active;
		public final boolean replace;

		/**
		 * Package-private, so records are made only through build(); it reads the builder's
		 * private fields directly.
		 */
		CourseRecordData(CourseRecordBuilder b) {
			this.id = b.id;
			this.courseId = b.courseId;
			this.transcriptId = b.transcriptId;
			this.date = b.date;
			this.attemptContext = b.attemptContext;
			this.signature = b.signature;
			this.active = b.active;
			this.replace = b.replace;
		}
	}

	private String id;
	private String courseId;
	private String transcriptId;
	private Timestamp date;
	private AttemptContext attemptContext;
	private ESignature signature;
	/**
	 * Both flags stay false unless their setters are called; reference fields left unset stay
	 * null.
	 */
	private boolean active;
	private boolean replace;

	private CourseRecordBuilder() {
	}

	public static CourseRecordBuilder builder() {
		return new CourseRecordBuilder();
	}

	public CourseRecordBuilder withId(String id) {
		this.id = id;
		return this;
	}

	public CourseRecordBuilder withCourseId(String courseId) {
		this.courseId = courseId;
		return this;
	}

	public CourseRecordBuilder withTranscriptId(String transcriptId) {
		this.transcriptId = transcriptId;
		return this;
	}

	public CourseRecordBuilder withDate(Timestamp date) {
		this.date = date;
		return this;
	}

	public CourseRecordBuilder withAttemptContext(AttemptContext attemptContext) {
		this.attemptContext = attemptContext;
		return this;
	}

	public CourseRecordBuilder withSignature(ESignature signature) {
		this.signature = signature;
		return this;
	}

	public CourseRecordBuilder withActive(boolean active) {
		this.active = active;
		return this;
	}

	public CourseRecordBuilder withReplace(boolean replace) {
		this.replace = replace;
		return this;
	}

	/**
	 * May be called more than once; each call returns a new record from the values set so far.
	 */
	public CourseRecordData build() {
		return new CourseRecordData(this);
	}
}
