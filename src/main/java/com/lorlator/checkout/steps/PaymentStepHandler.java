package com.lorlator.checkout.steps;

import com.lorlator.transaction.TransactionContext;

/**
 * Handles the steps of a checkout kept in the user session, and commits or rolls back its payment.
 */
public interface PaymentStepHandler {

  Stepper getStepper();

  void commit() throws Exception;

  void rollback() throws Exception;

  /** Runs the current step of a checkout. */
  interface Stepper {

    /**
     * COMMIT and CANCEL ask the caller to call commit or rollback.
     */
    StepAction nextStep(TransactionContext context) throws Exception;
  }
}
