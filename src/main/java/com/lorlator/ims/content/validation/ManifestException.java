package com.lorlator.ims.content.validation;

/**
 * Thrown when the manifest of a content package is missing its parts or cannot be read.
 */
public class ManifestException extends Exception {

  /** Bundle key of the message that tells what is wrong with the manifest. */
  public final String messageKey;

  public ManifestException(String messageKey) {
    super(messageKey);
    this.messageKey = messageKey;
  }

  public ManifestException(String messageKey, Throwable cause) {
    super(messageKey, cause);
    this.messageKey = messageKey;
  }
}
