package com.lorlator.api.request;

import lombok.Data;

/**
 * Request of the description of a learning object.
 */
@Data
public class CourseDescriptionRequest {

  private String learningId;
}
