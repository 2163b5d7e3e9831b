package com.lorlator.api.rest.coursereviews.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Data;

import java.util.List;

/**
 * Response with reviews of a course and the figures of its reviews.
 */
@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReviewsResponse {

  /**
   * Either part may be null and is then left out.
   */
  private List<Review> data;

  private Review.Meta meta;
}
