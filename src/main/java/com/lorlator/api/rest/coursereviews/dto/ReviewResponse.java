package com.lorlator.api.rest.coursereviews.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Data;

/**
 * Response with one review and the figures of the course's reviews.
 */
@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReviewResponse {

  /**
   * Either part may be null and is then left out.
   */
  private Review data;

  private Review.Meta meta;
}
