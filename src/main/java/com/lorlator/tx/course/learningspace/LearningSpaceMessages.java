package com.lorlator.tx.course.learningspace;

import com.lorlator.core.ContextManager;
import com.lorlator.payment.PaymentChecks;

import java.sql.Connection;
import java.util.ResourceBundle;

/**
 * Messages of the learning space.
 */
public final class LearningSpaceMessages {

  /** Bundle key of the note shown when a withdrawal leaves a payment pending. */
  static final String PENDING_PAYMENT_NOTE = "learningSpace.withdraw.pendingPayment";

  private LearningSpaceMessages() {
  }

  /** The note of the withdrawal dialog of an offering: a payment is still pending; null otherwise. */
  public static String getWithdrawalNote(Connection connection, ContextManager contextManager, ResourceBundle bundle,
      String offeringId, String userId) {
    // Without a pending payment there is no note; getString throws MissingResourceException when
    // the bundle lacks the key.
    return PaymentChecks.hasPendingPayment(connection, offeringId, userId) ? bundle.getString(PENDING_PAYMENT_NOTE)
        : null;
  }
}
