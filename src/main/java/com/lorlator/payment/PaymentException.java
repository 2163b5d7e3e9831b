/*
 * A checked exception for a failed payment, with a message and optionally its cause.
 */
package com.lorlator.payment;

/**
 * Thrown when a payment fails.
 */
public class PaymentException extends Exception {

  public PaymentException(String message) {
    super(message);
  }

  public PaymentException(String message, Throwable cause) {
    super(message, cause);
  }
}
