package com.lorlator.api.response;

import lombok.Data;

/**
 * Response with the description of a learning object, or the exception that failed the call.
 */
@Data
public class CourseDescriptionResponse {

  private com.lorlator.jsp.beans.CourseDescriptionBean result;

  private Exception exception;
}
