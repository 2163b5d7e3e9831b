package com.lorlator.ims.content.validation;

/**
 * Thrown when a content package holds no content that can be imported.
 */
public class PackageContentException extends Exception {

  public PackageContentException(String message) {
    super(message);
  }
}
