package com.lorlator.custom.fresenius.tx.rules;

import com.lorlator.appl.course.CourseStatus;

/** Which course statuses stand in for a completion: a waiver. */
public final class SubstituteRules {
  private SubstituteRules() {
  }

  public static boolean isSubstitute(CourseStatus status) {
    // Only WAIVER_EXEMPT counts; every other status, and null, gives false.
    return status == CourseStatus.WAIVER_EXEMPT;
  }
}
