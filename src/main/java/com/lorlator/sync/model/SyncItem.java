package com.lorlator.sync.model;

import com.lorlator.core.maintenance.TranscriptEntry;
import com.lorlator.util.DateAdjuster;
import com.lorlator.util.DurationUnit;

import java.sql.Timestamp;

/**
 * A course a user must (again) be enrolled in for a competency: the user, the competency, the course, whether it is
 * completed, how long a completion is valid, when it was launched and when it expires, and which revisions count.
 * A failed record found for it is kept with it.
 */
public class SyncItem {

  private final String userId;
  private final String competencyKey;
  private final String courseId;
  private final boolean completed;
  private final int period;
  private final Timestamp launchDate;
  private final Timestamp expiryDate;
  private final DurationUnit unit;
  private final CourseRevisionCriterion revisionCriterion;
  /**
   * Starts equal to the course id; see the constructor.
   */
  private String targetCourseId;
  private String ruleId;
  private boolean failed;
  /**
   * Null until setRecord is called.
   */
  private TranscriptEntry record;

  /**
   * No argument is checked. The timestamps are kept by reference, so changing them afterwards
   * changes the item.
   */
  public SyncItem(final String userId, final String competencyKey, final String courseId, final boolean completed,
      final int period, final Timestamp launchDate, final Timestamp expiryDate, final DurationUnit unit,
      final CourseRevisionCriterion revisionCriterion) {
    this.userId = userId;
    this.competencyKey = competencyKey;
    this.courseId = courseId;
    this.completed = completed;
    this.period = period;
    this.launchDate = launchDate;
    this.expiryDate = expiryDate;
    this.unit = unit;
    this.revisionCriterion = revisionCriterion;
    // Defaulting to the course itself means the target is non-null whenever courseId is.
    this.targetCourseId = courseId;
  }

  public String getUserId() {
    return userId;
  }

  public String getCompetencyKey() {
    return competencyKey;
  }

  public String getCourseId() {
    return courseId;
  }

  public boolean isCompleted() {
    return completed;
  }

  public Timestamp getLaunchDate() {
    return launchDate;
  }

  public Timestamp getExpiryDate() {
    return expiryDate;
  }

  /** Moves a date by the period a completion is valid. */
  public DateAdjuster getDateAdjuster() {
    // A new adjuster is made on every call from the period and unit, for example 12 with a month
    // unit.
    return new DateAdjuster(period, unit);
  }

  public CourseRevisionCriterion getRevisionCriterion() {
    return revisionCriterion;
  }

  /** The course the enrollment is for: the course itself unless an equivalency rule names another. */
  public String getTargetCourseId() {
    return targetCourseId;
  }

  /** The equivalency rule the item comes from; null for none. */
  public String getRuleId() {
    return ruleId;
  }

  public void setFailed(final boolean failed) {
    this.failed = failed;
  }

  public TranscriptEntry getRecord() {
    return record;
  }

  public void setRecord(final TranscriptEntry record) {
    this.record = record;
  }
}
