package com.lorlator.ims.content.validation;

import java.util.List;

/**
 * Thrown when resources of a content package name files the package does not hold.
 */
public class ResourceValidationException extends Exception {

  /** The file references that were not found. */
  public final List<String> errors;

  public ResourceValidationException(List<String> errors) {
    super(String.join(", ", errors));
    this.errors = errors;
  }
}
