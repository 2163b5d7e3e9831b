package com.lorlator.api.exception;

/**
 * Thrown when an API call fails; names the API.
 */
public class ApiException extends Exception {

  private final String api;

  /**
   * The API name is kept apart from the message.
   */
  public ApiException(String api, String message) {
    super(message);
    this.api = api;
  }
}
