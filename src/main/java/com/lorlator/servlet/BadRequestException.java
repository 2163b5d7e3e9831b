package com.lorlator.servlet;

import javax.servlet.http.HttpServletResponse;

/**
 * Ends a request with status 400 and the message as plain text.
 */
public class BadRequestException extends HttpException {

  private static final long serialVersionUID = 1L;

  public BadRequestException() {
    this("Bad request");
  }

  public BadRequestException(final String message) {
    // asError switches the body to plain text before the exception takes the response; the message
    // also becomes the exception's message.
    super(new DefaultHttpResponse(HttpServletResponse.SC_BAD_REQUEST, message).asError(true));
  }
}
