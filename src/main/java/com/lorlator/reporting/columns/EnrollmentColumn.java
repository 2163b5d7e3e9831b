package com.lorlator.reporting.columns;

import com.lorlator.appl.Course;

import java.sql.Connection;

/** The columns of a course export counting the learners of the course. */
public enum EnrollmentColumn implements ReportColumn<Course, ReportLookup> {
  ENROLLED,
  WAITLISTED;

  public String getValue(Connection connection, Course course, ReportLookup lookup) {
    // Both columns read one cached pair of counts per course, so the sessions are counted once for
    // the two.
    return String.valueOf(this == ENROLLED ? lookup.enrolledIn(course) : lookup.waitlistedIn(course));
  }
}
