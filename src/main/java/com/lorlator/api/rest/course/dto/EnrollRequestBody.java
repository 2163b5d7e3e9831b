package com.lorlator.api.rest.course.dto;

import lombok.Data;

/**
 * Body of an enrollment request: the session to enroll in.
 */
@Data
public class EnrollRequestBody {

  /**
   * Null when the request body leaves it out.
   */
  private String sessionId;
}
