package com.lorlator.appl.course;

import com.lorlator.appl.transcript.TranscriptEntry2;

import java.sql.Connection;
import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;

/**
 * A change of the status of a learner's enrolment, as handed to the course service.
 */
@Getter
@Setter
public class CourseItem {
	private String code;
	private String userId;
	private String courseId;
	private String classId;
	private String enrollmentId;
	private String transcriptId;
	private String transcriptKey;
	private TranscriptEntry2 entry;
	private CourseStatus status;
	private CourseStatus oldStatus;
	private CourseStatus newStatus;
	private Timestamp timestamp;
	private Timestamp statusDate;
	private Timestamp enrollDate;
	private String comments;
	private ExpirationReason reason;
	private ExpiryInfo expiry;
	private boolean manual;
	private boolean systemChange;
	private boolean confirmed;

	/** A change of the given entry from one status to another. */
	public static CourseItem of(TranscriptEntry2 entry, CourseStatus oldStatus, CourseStatus newStatus) {
		CourseItem item = new CourseItem();
		item.entry = entry;
		item.oldStatus = oldStatus;
		item.newStatus = newStatus;
		// The current status starts out as the new one, so code reading getStatus sees the change
		// as applied.
		item.status = newStatus;
		return item;
	}

	public void setEnrollDate(java.util.Date enrollDate) {
		// Any Date is accepted but a Timestamp is stored: null stays null, a Timestamp is kept as
		// is, and any other Date is converted by its milliseconds.
		this.enrollDate = enrollDate == null || enrollDate instanceof Timestamp ? (Timestamp) enrollDate
				: new Timestamp(enrollDate.getTime());
	}

	/** Whether the learner still has to pick a session of the course. */
	public boolean needsSession(Connection connection, CourseRegistry registry) {
		return status == CourseStatus.SELECT_SESSION_NEEDED;
	}
}
