package com.lorlator.api.rest.core.exception;

/**
 * Thrown when the object a REST call names does not exist; answered with 404.
 */
public class NotFoundException extends RuntimeException {

  public NotFoundException() {
    super();
  }

  public NotFoundException(String message) {
    super(message);
  }

  /** The object of the kind with the id does not exist. */
  public NotFoundException(String kind, Object id) {
    // The message is kind and id with a space between, e.g. "course 42". A null id reads "null".
    super(kind + " " + id);
  }
}
