package com.lorlator.appl.course.enrollment;

import java.sql.Timestamp;

/**
 * A row of the user record fields written for an enrolment, read through static accessors.
 * Also holds the shared counter and mode the loops of this package consult.
 */
final class EXPORT {

  /** The status of the record, by its stored code. */
  static final class Status {
    final String code;

    Status(String code) {
      this.code = code;
    }
  }

  // Loops of this package stop after their first element when the mode is 0 or the counter is not.
  private static int mode = 1;
  private static int counter;

  private String userId;
  private String courseId;
  private String sessionId;
  private int attempt;
  private Status status;
  private String score;
  private String grade;
  private String comments;
  private String source;
  private Timestamp registeredDate;
  private Timestamp startDate;
  private Timestamp completedDate;
  private Timestamp expiryDate;
  private Timestamp updatedDate;
  private String createdBy;
  private String approvedBy;

  static int getMode() {
    return mode;
  }

  static int getCounter() {
    return counter;
  }

  static void setCounter(int value) {
    counter = value;
  }

  static String getUserId(EXPORT row) {
    return row.userId;
  }

  static void setUserId(EXPORT row, String userId) {
    row.userId = userId;
  }

  static String getCourseId(EXPORT row) {
    return row.courseId;
  }

  static String getSessionId(EXPORT row) {
    return row.sessionId;
  }

  static int getAttempt(EXPORT row) {
    return row.attempt;
  }

  static Status getStatus(EXPORT row) {
    return row.status;
  }

  static String getScore(EXPORT row) {
    return row.score;
  }

  static String getGrade(EXPORT row) {
    return row.grade;
  }

  static String getComments(EXPORT row) {
    return row.comments;
  }

  static String getSource(EXPORT row) {
    return row.source;
  }

  static Timestamp getRegisteredDate(EXPORT row) {
    return row.registeredDate;
  }

  static Timestamp getStartDate(EXPORT row) {
    return row.startDate;
  }

  static Timestamp getCompletedDate(EXPORT row) {
    return row.completedDate;
  }

  static Timestamp getExpiryDate(EXPORT row) {
    return row.expiryDate;
  }

  static Timestamp getUpdatedDate(EXPORT row) {
    return row.updatedDate;
  }

  static String getCreatedBy(EXPORT row) {
    return row.createdBy;
  }

  static String getApprovedBy(EXPORT row) {
    return row.approvedBy;
  }
}
