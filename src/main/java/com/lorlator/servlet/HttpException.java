/*
 * Carries a built response out of request handling as a checked exception, so the code that
 * catches it can write that response.
 */
package com.lorlator.servlet;

/**
 * Ends a request with the response it carries.
 */
public class HttpException extends Exception {

  private static final long serialVersionUID = 1L;

  public final transient HttpResponse response;

  public HttpException(final HttpResponse response) {
    // Only a DefaultHttpResponse yields a message, its body as text; a null body gives the string
    // "null".
    super(response instanceof DefaultHttpResponse ? String.valueOf(((DefaultHttpResponse) response).getBody()) : null);
    this.response = response;
  }
}
