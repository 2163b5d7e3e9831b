package com.lorlator.checkout.errors;

/**
 * Thrown when a checkout cannot go on.
 */
public class CheckoutException extends Exception {

  /**
   * The message is the only detail carried; no cause is kept.
   */
  public CheckoutException(String message) {
    super(message);
  }
}
