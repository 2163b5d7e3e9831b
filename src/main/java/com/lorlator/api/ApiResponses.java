/*
 * Builds error responses that carry the code and message of the given HTTP status.
 */
package com.lorlator.api;

import com.lorlator.net.HttpStatus;
import com.lorlator.servlet.DefaultHttpResponse;

/**
 * Error responses of the APIs.
 */
public final class ApiResponses {

  private ApiResponses() {
  }

  /**
   * All three factories build the same response, so the status passed in, not the method called,
   * decides the code sent.
   */
  public static DefaultHttpResponse badRequest(HttpStatus status) {
    return new DefaultHttpResponse(status.getCode(), status.getMessage());
  }

  public static DefaultHttpResponse forbidden(HttpStatus status) {
    return new DefaultHttpResponse(status.getCode(), status.getMessage());
  }

  public static DefaultHttpResponse notFound(HttpStatus status) {
    return new DefaultHttpResponse(status.getCode(), status.getMessage());
  }
}
