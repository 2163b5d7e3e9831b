package com.lorlator.api.rest.course.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Data;

/**
 * The core facts of a course as the REST API shows them.
 */
@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CourseCoreInfo {

  /**
   * Filled from the course key. Title and description come from the primary bundle and are null
   * without one.
   */
  private String learningId;

  private String catalogKey;

  private String title;

  private String description;
}
