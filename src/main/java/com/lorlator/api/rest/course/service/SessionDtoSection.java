package com.lorlator.api.rest.course.service;

/**
 * The sections of a session DTO a call can ask for.
 */
public enum SessionDtoSection {
  /**
   * Also produced whenever CLASS_SCHEDULE is asked for.
   */
  SESSION_DETAILS,
  CLASS_SCHEDULE,
  ENROLLMENT_AVAILABILITY
}
