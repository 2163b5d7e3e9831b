package com.lorlator.payment;

/**
 * Names of the payment table and its columns.
 */
public final class PaymentConstants {

  public static final String TABLE = "payment";

  public static final String CURRENCY = "currency";

  /**
   * The status value hasPendingPayment matches.
   */
  public static final String STATUS_PENDING = "P";

  private PaymentConstants() {
  }
}
