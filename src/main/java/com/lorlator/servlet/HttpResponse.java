package com.lorlator.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * A response that is built before it is written to the client.
 */
public interface HttpResponse {

  /**
   * Writes the status, headers and body to the client response.
   *
   * @param response the servlet response
   * @param flush whether the output is flushed after the body
   */
  void writeTo(HttpServletResponse response, boolean flush) throws IOException;

  /**
   * A 200 response with an HTML content type; chain asError(true) for plain text.
   */
  static DefaultHttpResponse ok(final Object body) {
    return new DefaultHttpResponse(HttpServletResponse.SC_OK, body);
  }
}
