package com.lorlator.appl.course;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.enrollment.EnrollmentWriter;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.AccessHelper;

import java.sql.Connection;

/**
 * The changes made to the enrolments of the courses under one electronic signature.
 */
public class CourseObject {
	private final ContextManager context;
	private final ESignatureContext signature;
	/** The catalog settings the sessions of the service's courses are filed under; none unless set. */
	public com.lorlator.appl.catalog.entry.CatalogSettings catalogSettings;
	/** How the service's courses are saved: the learners of changed sessions are notified. */
	public final com.lorlator.appl.Course.SaveOptions saveOptions = new com.lorlator.appl.Course.SaveOptions(true);

	/** Who the changes are made by. */
	public final Settings settings = new Settings();

	/**
	 * An inner class, so the editor is read from the enclosing object's signature on every call;
	 * it is null when there is no signature.
	 */
	public final class Settings {
		/** The user the changes are signed by. */
		public String getEditor() {
			return signature == null ? null : signature.getLastUpdatedByUid();
		}
	}

	public CourseObject(ContextManager context, ESignatureContext signature) {
		this.context = context;
		this.signature = signature;
	}

	/**
	 * Enrols the record's learner: registers the transcript entry of the record's course and session. SUCCESSFUL
	 * when the entry was made, else FAILED; the outcome is kept on the record.
	 */
	/**
	 * Whether the learner may enroll in the course under its certifications: he or she holds no award of
	 * them that is still valid (with {@code validOnly} false: no award at all). Without a user id, the user
	 * of the context.
	 */
	public static boolean meetsCertificationRules(com.lorlator.appl.Course course, Connection connection, String userId,
			ContextManager context, boolean validOnly) {
		// Falls back to the context's user. With neither user, the rules count as met.
		String learner = userId != null ? userId : context.getUserId();
		// With validOnly false, any award ever made blocks enrolment, not only one that is still
		// valid.
		return learner == null || CertificationRecord.countAwards(connection, course.getCourseId(), learner, validOnly) == 0;
	}

	public ActionResult enroll(Connection connection, CertificationRecord record) {
		// The record's alternate id, when set, is passed in place of its record id.
		EnrollmentWriter.write(context, connection, record, context.getSettings().getName(), context.getNameFormat(),
				context.getCalendarFactory(), context.getUserContext(), null, record.isFromProgram(), signature,
				record.getAlternateId() == null ? record.getRecordId() : record.getAlternateId(), record.isNotifyLearner());
		// Success is read from the transcript id the record holds after the write.
		ActionResult result = record.getTranscriptId() != null ? ActionResult.SUCCESSFUL : ActionResult.FAILED;
		record.setOutcome(result);
		if (result == ActionResult.SUCCESSFUL) {
			// Only a successful enrolment reloads the cached course.
			context.getCourseManager().update(connection, record.getCourseId());
		}
		return result;
	}

	/**
	 * Makes the item's transcript entry an administrative entry of the course (a new one when the item has none);
	 * whether an entry was written.
	 */
	public Boolean addAdministrativeEntry(Connection connection, CourseItem item, String courseId, String sessionId,
			Feature courseType, AccessHelper access, boolean privileged, TransactionContext transactionContext,
			LoadSource source) {
		CompletionDao dao = new CompletionDao(connection);
		// An empty transcript id counts as none. A new entry is then registered with the
		// administrative status's ordinal as its stored code.
		if (item.getTranscriptId() == null || item.getTranscriptId().isEmpty()) {
			String transcriptId = dao.register(item.getUserId(), courseId, sessionId, courseType,
					CourseStatus.ADMINISTRATIVE_ENTRY.ordinal());
			// The id, null included, is kept on the item so that later calls act on the new entry.
			item.setTranscriptId(transcriptId);
			return transcriptId != null;
		}
		TranscriptEntry2 entry = dao.findById(item.getTranscriptId());
		// An id that matches no entry writes nothing.
		if (entry == null) {
			return false;
		}
		entry.setStatus(CourseStatus.ADMINISTRATIVE_ENTRY);
		// True only when the update changed at least one row.
		return dao.update(entry, null) > 0;
	}

	/**
	 * Records the status the item gives its transcript entry in the session of the course: the status, its date,
	 * the completion date (for a completed status), the comments and the source, signed by the signature; with
	 * refreshCourse the cached course is reloaded.
	 */
	public void recordCompletion(TransactionContext transactionContext, Connection connection, CourseItem item,
			String courseId, String sessionId, boolean refreshCourse, java.sql.Timestamp completedOn, String comments,
			ESignatureContext signature, LoadSource source) {
		CourseStatus status = item.getStatus();
		// The item's timestamp takes precedence over the completion time as the status date.
		java.sql.Timestamp statusDate = item.getTimestamp() != null ? item.getTimestamp() : completedOn;
		// The completion date is written only for a completed status and is cleared otherwise. A
		// null status is stored as null. Nothing changes unless the row matches the transcript,
		// the course and the session.
		com.lorlator.A.jdbc.QueryRunner.executeUpdate("CourseObject.recordCompletion", connection,
				"UPDATE transcript SET status = ?, status_date = ?, completion_date = ?, comments = ?, load_source = ?,"
						+ " updated_by = ?, last_updated = ? WHERE transcript_id = ? AND course_id = ? AND session_id = ?",
				new Object[] {status == null ? null : status.ordinal(), statusDate,
						CourseStatus.isCompleted(status) ? completedOn : null, comments, source == null ? null : source.name(),
						signature == null ? null : signature.getLastUpdatedByUid(), new java.sql.Timestamp(System.currentTimeMillis()),
						item.getTranscriptId(), courseId, sessionId});
		if (refreshCourse) {
			refresh(connection, courseId);
		}
	}

	/** Marks a not yet started transcript entry as attempted: in progress since the time. */
	public static void markAttempted(Connection connection, String transcriptId, java.sql.Timestamp time,
			ESignatureContext signature, com.lorlator.core.UserSession session, LoadSource source) {
		// The status = NOT_STARTED condition leaves any entry already past not started untouched,
		// so a repeated call changes nothing. COALESCE keeps an earlier start date.
		com.lorlator.A.jdbc.QueryRunner.executeUpdate("CourseObject.markAttempted", connection,
				"UPDATE transcript SET status = ?, attempted = ?, start_date = COALESCE(start_date, ?), status_date = ?,"
						+ " load_source = ?, updated_by = ?, last_updated = ? WHERE transcript_id = ? AND status = ?",
				new Object[] {CourseStatus.IN_PROCESS.ordinal(), "Y", time, time, source == null ? null : source.name(),
						signature == null ? null : signature.getLastUpdatedByUid(), time, transcriptId,
						CourseStatus.NOT_STARTED.ordinal()});
	}

	/**
	 * Sets the status of the item's transcript entry (the item's transcript, else its entry's, else its enrolment
	 * id) in the session of the course as {@link #recordCompletion} does; the source id is kept as the comment.
	 */
	public void updateStatus(ContextManager context, Connection connection, CourseItem item, String courseId,
			String sessionId, boolean refreshCourse, java.sql.Timestamp date, String sourceId,
			com.lorlator.appl.esignature.ESignature signature, LoadSource source) {
		if (item.getTranscriptId() == null) {
			// The id is filled in only when it is missing, and it stays on the item for later
			// calls.
			item.setTranscriptId(item.getEntry() != null ? item.getEntry().getId() : item.getEnrollmentId());
		}
		// The given date is the completion time. It is also the status date when the item has no
		// timestamp.
		recordCompletion(null, connection, item, courseId, sessionId, refreshCourse, date, sourceId,
				ESignatureContext.from(signature), source);
	}

	/**
	 * Records the certification of the record's learner: LOCK while the learner's enrolment in the course is still
	 * open; else the learner is enrolled (OK, else FAIL) and the certification the record's expiry names ends.
	 */
	public ActionResult certify(Connection connection, CertificationRecord record) {
		CompletionDao dao = new CompletionDao(connection);
		// Any open enrolment (active, waitlisted or pending approval) in the same course locks the
		// certification before anything is written.
		for (TranscriptEntry2 entry : dao.findEntries(record.getUserId(), record.getCourseId())) {
			if (CourseStatus.isOpen(entry.getStatus())) {
				return ActionResult.LOCK;
			}
		}
		// Returns FAIL here, while enroll records FAILED on the record.
		if (enroll(connection, record) != ActionResult.SUCCESSFUL) {
			return ActionResult.FAIL;
		}
		if (record.getExpiry() != null) {
			// Ends the earlier certification. Each completed entry of the expiry's course that has
			// no expiry date gets the record date, else today. Entries that already have an expiry
			// date keep it.
			for (TranscriptEntry2 entry : dao.findEntries(record.getUserId(), record.getExpiry().getCourseId())) {
				if (CourseStatus.isPassed(entry.getStatus()) && entry.getExpiryDate() == null) {
					entry.setExpiryDate(record.getRecordDate() != null ? record.getRecordDate() : context.getToday());
					dao.update(entry, null);
				}
			}
		}
		return ActionResult.OK;
	}

	/** Reloads the cached copy of the course after its enrolments changed. */
	public void refresh(Connection connection, String courseId) {
		context.getCourseManager().update(connection, courseId);
	}
}
