package com.lorlator.dao.record;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseStatus;

import org.joda.time.Instant;

/**
 * One line of an eligibility result: a module, submodule or substitute of a user's program, with
 * the status and dates of the enrollment it was matched to.
 */
public class ResultRecord {
  private final String contextId;
  private final String accessCode;
  private final RecordKind kind;
  private final String code;
  private final String title;
  private final String path;
  private final Feature feature;
  private final String termKey;
  private final String sectionCode;
  private final CourseStatus status;
  private final boolean enrolled;
  /**
   * A Boolean, so null is allowed as a third value besides true and false.
   */
  private final Boolean satisfied;
  private final Instant startDate;
  private final Instant endDate;
  private final Instant completedDate;
  private final Instant dueDate;
  /**
   * The record and matched flag are the only fields that change after construction; all others are
   * fixed here.
   */
  private EnrollmentRecord record;
  private boolean matched;

  /**
   * Stores every argument as given, with no null checks.
   */
  public ResultRecord(String contextId, String accessCode, RecordKind kind, String code, String title, String path,
      Feature feature, String termKey, String sectionCode, CourseStatus status, boolean enrolled, Boolean satisfied,
      Instant startDate, Instant endDate, Instant completedDate, Instant dueDate) {
    this.contextId = contextId;
    this.accessCode = accessCode;
    this.kind = kind;
    this.code = code;
    this.title = title;
    this.path = path;
    this.feature = feature;
    this.termKey = termKey;
    this.sectionCode = sectionCode;
    this.status = status;
    this.enrolled = enrolled;
    this.satisfied = satisfied;
    this.startDate = startDate;
    this.endDate = endDate;
    this.completedDate = completedDate;
    this.dueDate = dueDate;
  }

  public String getAccessCode() {
    return accessCode;
  }

  public RecordKind getKind() {
    return kind;
  }

  public String getCode() {
    return code;
  }

  /** The path of the line in the result tree; the lines under it extend it by this line's code. */
  public String getLabel() {
    // Returns the path, not the title.
    return path;
  }

  public boolean isEnrolled() {
    return enrolled;
  }

  public Boolean getSatisfied() {
    return satisfied;
  }

  public EnrollmentRecord getRecord() {
    return record;
  }

  public void setRecord(EnrollmentRecord record) {
    this.record = record;
  }

  public void setMatched(boolean matched) {
    this.matched = matched;
  }
}
