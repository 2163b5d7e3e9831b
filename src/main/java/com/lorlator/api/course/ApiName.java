package com.lorlator.api.course;

/**
 * Names of the portal APIs.
 */
public enum ApiName {
  /**
   * Named in the form the APIs are called; name() gives that text.
   */
  PortalAPIListCourseSessions,
  PortalAPIListCourseDescription
}
