package com.lorlator.net;

import com.lorlator.io.Writable;

/** The body of a response (or request): text of a content type, written on demand. */
public abstract class Response2 extends Writable {

  /**
   * Only subclasses make bodies, and each gives its own content type.
   */
  protected Response2() {
  }

  /** The MIME type, with charset where it applies. */
  public abstract String getContentType();
}
