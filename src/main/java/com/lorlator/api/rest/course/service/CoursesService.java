/*
 * Maps courses, transcript entries and sessions onto REST DTOs and runs a session enrollment.
 * enroll completes the enrollment pending in the user session, then reloads the transcript entry,
 * its assignment and progress over the transaction's connection and hands them to
 * getTrainingRecordInfo. getSessionDto fills only the sections a call lists.
 */
package com.lorlator.api.rest.course.service;

import com.lorlator.api.rest.course.dto.CourseCoreInfo;
import com.lorlator.api.rest.course.dto.EnrollRequestBody;
import com.lorlator.api.rest.course.dto.SessionDto;
import com.lorlator.api.rest.course.dto.TrainingRecordInfo;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.assignment.SessionAssignment;
import com.lorlator.appl.course.ActionResult;
import com.lorlator.appl.course.enrollment.EnrollmentProcessor;
import com.lorlator.appl.permission.PermissionException;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.transcript.ProgressLookup;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.z.AssignmentDao;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.transcript.course.EnrollmentState;
import com.lorlator.util.DateRange;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Course facts of the REST API: the core facts of courses, training records and sessions, and
 * enrollment in sessions.
 */
public final class CoursesService {

  private CoursesService() {
  }

  public static CourseCoreInfo getCourseCoreInfo(TransactionContext context, Course course) {
    if (course == null) {
      return null;
    }
    // Title and description come from the primary bundle; with no bundle they stay null and are
    // left out of the JSON.
    LearningObjectDescriptor bundle = course.getPrimaryBundle();
    return CourseCoreInfo.builder()
        .learningId(course.getCourseKey())
        .catalogKey(course.getCatalogKey())
        .title(bundle != null ? bundle.getTitle() : null)
        .description(bundle != null ? bundle.getDescription() : null)
        .build();
  }

  /**
   * The training record of the entry; {@code editable} tells whether the user may still change the
   * record's session.
   */
  public static TrainingRecordInfo getTrainingRecordInfo(TransactionContext context, TranscriptEntry2 entry,
      Course course, SessionAssignment assignment, Pair<Integer, Float> progress, User2 user, boolean editable) {
    // A null entry yields null rather than a record of empty fields.
    if (entry == null) {
      return null;
    }
    // Status is the enum constant's name; progress supplies completed items as its first value and
    // percent as its second; assigned is true whenever an assignment exists.
    return TrainingRecordInfo.builder()
        .learningId(entry.getLearningId())
        .sessionId(entry.getSessionId())
        .status(entry.getStatus() == null ? null : entry.getStatus().name())
        .registeredDate(entry.getRegisteredDate())
        .startDate(entry.getStartDate())
        .attemptCount(entry.getAttemptCount())
        .maxAttempts(entry.getMaxAttempts())
        .completedItems(progress != null ? progress.first : null)
        .progress(progress != null ? progress.second : null)
        .assigned(assignment != null)
        .editable(editable)
        .build();
  }

  /**
   * Enrolls the user of the transaction in the session, with the enrollment pending in the user
   * session, and answers the resulting training record.
   */
  public static TrainingRecordInfo enroll(TransactionContext context, Course course, String sessionId,
      EnrollRequestBody body, boolean selfEnrollment, String learningId) {
    Connection con = context.getConnection();
    // The enrollment to complete is read from the user session, so one must be pending there
    // before this call.
    EnrollmentState state = context.getUserSession().getEnrollmentContext().getPendingEnrollment();
    ActionResult result;
    try {
      // Self-enrollment is recorded with the SELF load source, any other with SYSTEM.
      result = EnrollmentProcessor.enroll(context, state, sessionId, context.assignmentId().orNull(),
          selfEnrollment ? LoadSource.SELF : LoadSource.SYSTEM);
    } catch (SQLException e) {
      // A database failure reaches the caller as a permission failure carrying the SQL message.
      throw new PermissionException(e.getMessage());
    }
    // Any result other than SUCCESSFUL stops here with the result's text as the message, so
    // nothing is reloaded.
    if (ActionResult.SUCCESSFUL != result) {
      throw new PermissionException(String.valueOf(result));
    }
    // The entry is read again by learning id after enrolling, so the answer shows the stored
    // state; the record returned is marked not editable.
    TranscriptEntry2 entry = new CompletionDao(con).findEntry(learningId);
    SessionAssignment assignment = new AssignmentDao(con).find(entry.getUserId(), entry.getRegistryId());
    Pair<Integer, Float> progress = ProgressLookup.lookup(con, entry.getLearningId(), ContextManager.getInstance());
    return getTrainingRecordInfo(context, entry, course, assignment, progress, context.assignment().orNull(), false);
  }

  /** The session with the sections asked for. */
  public static SessionDto getSessionDto(TransactionContext context, String sessionId, LearningField session,
      Course course, List<SessionDtoSection> sections) {
    SessionDto.SessionDtoBuilder dto = SessionDto.builder();
    // Session details are added when either details or the schedule is asked for, so a schedule
    // never comes without the session it belongs to.
    if (sections.contains(SessionDtoSection.SESSION_DETAILS) || sections.contains(SessionDtoSection.CLASS_SCHEDULE)) {
      dto.sessionDetails(SessionDto.SessionDetails.builder()
          .sessionId(sessionId)
          .learningId(course.getCourseKey())
          .title(session.getTitle())
          .build());
    }
    if (sections.contains(SessionDtoSection.CLASS_SCHEDULE)) {
      // Start and end are cast to Date; with no range both stay null.
      DateRange<?> dates = session.getDates();
      dto.classSchedule(SessionDto.ClassSchedule.builder()
          .startDate(dates != null ? (Date) dates.getStart() : null)
          .endDate(dates != null ? (Date) dates.getEnd() : null)
          .build());
    }
    if (sections.contains(SessionDtoSection.ENROLLMENT_AVAILABILITY)) {
      // A session can be enrolled in unless it is inactive; scheduling conflicts are not filled
      // here.
      dto.enrollmentAvailability(SessionDto.EnrollmentAvailability.builder()
          .canEnroll(!session.isInactive())
          .build());
    }
    return dto.build();
  }
}
