package com.lorlator.remote.request;

/** The options of a remote stream request; a new instance holds the defaults. */
public class RequestOptions {
  /**
   * Takes nothing: every option starts at its default.
   */
  public RequestOptions() {
  }
}
