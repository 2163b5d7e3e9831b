package com.lorlator.net;

/** An HTTP status code with the message sent with it. */
public final class HttpStatus {
  /**
   * These are shared constants; withMessage returns a new object, so they never change.
   */
  public static final HttpStatus BAD_REQUEST = new HttpStatus(400, "Bad Request");
  public static final HttpStatus FORBIDDEN = new HttpStatus(403, "Forbidden");
  public static final HttpStatus NOT_FOUND = new HttpStatus(404, "Not Found");

  private final int code;
  private final String message;

  private HttpStatus(int code, String message) {
    this.code = code;
    this.message = message;
  }

  /** The same status with another message. */
  public HttpStatus withMessage(String text) {
    // The code is kept: NOT_FOUND.withMessage("No report") prints as "404 No report".
    return new HttpStatus(code, text);
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    return code + " " + message;
  }
}
