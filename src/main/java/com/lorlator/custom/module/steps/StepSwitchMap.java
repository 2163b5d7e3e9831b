package com.lorlator.custom.module.steps;

import com.lorlator.appl.Course;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.ResourceBundle;

/**
 * Works out a row of a learner's course list: the learner's current enrolment in the listed course, its catalog
 * item and status, and whether the row is shown (the learner's registry lists the course and the catalog has it).
 * Reset before each row.
 */
public class StepSwitchMap {
  private final CourseRegistry registry;
  private CourseEnrollment enrolment;
  private Course item;
  private CourseStatus state;
  private boolean visible;

  public StepSwitchMap(CourseRegistry registry) {
    this.registry = registry;
  }

  /**
   * Call this before each row. Otherwise evaluate keeps the previous row's item, state and
   * visibility when the learner has no current enrolment.
   */
  public void reset() {
    enrolment = null;
    item = null;
    state = null;
    visible = false;
  }

  public void evaluate(CourseEnrollment entry, Connection connection, ContextManager context, ResourceBundle bundle) {
    enrolment = entry.getCurrentEnrollment(connection, registry, bundle);
    // Without a current enrolment the row stays hidden, with item and state null, as long as reset
    // ran first.
    if (enrolment == null) {
      return;
    }
    item = context.getCourseCatalog().get(connection, entry.courseId);
    state = enrolment.getStatus();
    // A course missing from the catalog still sets the state, but the row is not shown.
    visible = item != null;
  }

  public boolean isVisible() {
    return visible;
  }

  public CourseEnrollment getEnrolment() {
    return enrolment;
  }

  public Course getItem() {
    return item;
  }

  public CourseStatus getState() {
    return state;
  }
}
