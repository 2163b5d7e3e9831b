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

  /** Records the enrolment of the request; true when the transcript entry was made. */
  public boolean enroll(Connection connection, EnrollmentRequest request) {
    String key = new CompletionDao(connection, context).register(request.getUserId(),
        request.getCourse().getCourseKey(), request.getOfferingKey(), request.getCourse().getType(),
        CourseStatus.NOT_STARTED.ordinal());
    return key != null;
  }
}
