package com.lorlator.api.response;

import lombok.Data;

/**
 * Response with the course sessions found, or the exception that failed the call.
 */
@Data
public class CourseSessionsResponse {

  private java.util.List<com.lorlator.jsp.beans.CourseSessionBean> result;

  private Exception exception;
}
