package com.lorlator.payment;

/**
 * What is done with a payment of an enrollment.
 */
public enum PaymentAction {
  /**
   * Only APPROVE keeps a payment with a cost editable.
   */
  APPROVE,
  REJECT,
  REFUND
}
