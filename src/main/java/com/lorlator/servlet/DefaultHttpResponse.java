package com.lorlator.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * A response with a status code and a body written as UTF-8 text.
 */
public class DefaultHttpResponse implements HttpResponse {

  private final int status;
  private final Object body;
  /**
   * HTML until asError(true) switches it to plain text; asError(false) leaves an already switched
   * type as it is.
   */
  private String contentType = "text/html; charset=UTF-8";
  private boolean error;

  public DefaultHttpResponse(final int status, final Object body) {
    this.status = status;
    this.body = body;
  }

  public int getStatus() {
    return status;
  }

  public Object getBody() {
    return body;
  }

  /**
   * Marks the response as an error response: its body is sent as plain text.
   */
  public DefaultHttpResponse asError(final boolean error) {
    this.error = error;
    if (error) {
      contentType = "text/plain; charset=UTF-8";
    }
    return this;
  }

  @Override
  public void writeTo(final HttpServletResponse response, final boolean flush) throws IOException {
    response.setStatus(status);
    response.setContentType(contentType);
    // Auto-flush acts only on println, printf and format, so the plain print below may stay
    // buffered unless flush is true; the writer is never closed here.
    final PrintWriter writer = Servlets.getAutoFlushUtf8PrintWriter(response.getOutputStream());
    if (body != null) {
      // The body is written through its toString; a null body leaves the response empty.
      writer.print(body);
    }
    if (flush) {
      writer.flush();
    }
  }
}
