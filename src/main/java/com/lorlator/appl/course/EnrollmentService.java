package com.lorlator.appl.course;

import com.lorlator.core.ContextManager;
import com.lorlator.dao.completion.CompletionDao;

import java.sql.Connection;

/** Enrols users in offerings of courses: each enrolment is a new, not yet started transcript entry. */
public class EnrollmentService {
	private final ContextManager context;

	public EnrollmentService(ContextManager context) {
		this.context = context;
	}

	/**
	 * Why the user may not enroll in the session of the course, or null when he or she may: there is a
	 * user, the course has the session and the session takes enrollments.
	 */
	public com.lorlator.util.ErrorMessage checkEligibility(Connection connection, java.util.ResourceBundle bundle,
			com.lorlator.appl.access.AccessRights access, com.lorlator.appl.Course course, String learningId, String sessionId,
			com.lorlator.appl.user.User2 user, boolean privileged, boolean waitlist, com.lorlator.appl.ApiSource source,
			boolean invited) {
		// Checks run in order and the first failure is returned.
		if (user == null) {
			return new com.lorlator.util.ErrorMessage("enrollment.error.noUser");
		}
		com.lorlator.appl.LearningField session = course.getSessions().get(sessionId);
		if (session == null) {
			return new com.lorlator.util.ErrorMessage("enrollment.error.noSession", sessionId);
		}
		// A privileged caller skips only this check; a missing user or session still fails.
		if (!privileged && !session.getPermissions().canEnroll(invited)) {
			return new com.lorlator.util.ErrorMessage("enrollment.error.closed", sessionId);
		}
		return null;
	}

	/**
	 * Enrolls the user of the session in the session of the course: a not yet started transcript entry
	 * for it, recorded as an enrollment. Answers the errors by course id; empty when the user is enrolled.
	 */
	public java.util.Map<String, String> enroll(Connection connection, java.util.ResourceBundle bundle, String courseId,
			com.lorlator.appl.LearningField session, String sessionId, com.lorlator.util.AccessHelper access,
			boolean systemAdministrator, boolean selfEnrollment, boolean waitlist,
			com.lorlator.transaction.TransactionContext transaction, String approverId,
			com.lorlator.appl.transcript.LoadSource source, java.util.List<?> charges, boolean notifyUser, String reference,
			double price, String currency, String assignmentId, com.lorlator.core.UserSession userSession, boolean force) {
		// Keyed by course id; it holds at most one error, and is empty on success.
		java.util.Map<String, String> errors = new java.util.LinkedHashMap<>();
		// An assignment id takes precedence over the user of the session.
		String userId = assignmentId != null ? assignmentId : userSession == null ? null : userSession.getUserId();
		if (userId == null) {
			errors.put(courseId, "enrollment.error.noUser");
			return errors;
		}
		// The new entry starts as NOT_STARTED, stored by ordinal; a null session gives a null
		// feature.
		String transcriptId = new CompletionDao(connection, context).register(userId, courseId, sessionId,
				session == null ? null : session.getFeature(), CourseStatus.NOT_STARTED.ordinal());
		// A null id means no transcript entry was made, so no enrolment is recorded either.
		if (transcriptId == null) {
			errors.put(courseId, "enrollment.error.failed");
			return errors;
		}
		// Recorded only after the transcript entry exists, because it is keyed by its id.
		new com.lorlator.dao.appl.enrollment.EnrollmentDao(connection).enroll(transcriptId, null, null);
		return errors;
	}

	/** Records the enrolment of the request; true when the transcript entry was made. */
	public boolean enroll(Connection connection, EnrollmentRequest request) {
		// Only the transcript entry is made here; no enrolment row is written.
		String key = new CompletionDao(connection, context).register(request.getUserId(),
				request.getCourse().getCourseKey(), request.getOfferingKey(), request.getCourse().getType(),
				CourseStatus.NOT_STARTED.ordinal());
		return key != null;
	}
}
