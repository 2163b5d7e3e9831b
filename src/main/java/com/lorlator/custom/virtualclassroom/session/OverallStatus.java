package com.lorlator.custom.virtualclassroom.session;

import com.lorlator.appl.course.CourseStatus;

/** The overall status of a WebEx session (by label), with the course status code it gives the learners. */
enum OverallStatus {
  NOT_STARTED("NOT_STARTED", CourseStatus.NOT_STARTED),
  IN_PROGRESS("IN_PROGRESS", CourseStatus.IN_PROCESS),
  FINISHED_USING("FINISHED_USING", CourseStatus.COMPLETED),
  CANCELLED("CANCELLED", CourseStatus.CANCELLED);

  private final String label;
  private final CourseStatus status;

  OverallStatus(String label, CourseStatus status) {
    this.label = label;
    this.status = status;
  }

  String getLabel() {
    return label;
  }

  /** The course status code. */
  int getValue() {
    // The value is the constant's position in CourseStatus, so reordering those constants changes
    // every value stored or sent.
    return status.ordinal();
  }

  /** The status of the label (any case), or null when the label is unknown. */
  static OverallStatus fromLabel(String label) {
    if (label != null) {
      for (OverallStatus s : values()) {
        // Case and surrounding spaces are ignored: " in_progress " gives IN_PROGRESS.
        if (s.label.equalsIgnoreCase(label.trim())) {
          return s;
        }
      }
    }
    return null;
  }

  static boolean isValid(String label) {
    return fromLabel(label) != null;
  }
}
