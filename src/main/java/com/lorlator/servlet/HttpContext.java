package com.lorlator.servlet;

import java.sql.Connection;

/**
 * The request and the database connection that a request-level authentication works with.
 */
public final class HttpContext {

  /**
   * Public final fields; the object only bundles them and closes nothing.
   */
  public final RequestAndExtractedParameters request;
  public final Connection connection;

  public HttpContext(final RequestAndExtractedParameters request, final Connection connection) {
    this.request = request;
    this.connection = connection;
  }
}
