package com.lorlator.tx.comment;

import com.lorlator.transaction.TransactionContext;

/**
 * Peer comments of a course: keeps the course's cached comment figures current.
 */
public final class SetPeerComm {

  private SetPeerComm() {
  }

  /** Reloads the course after one of its peer comments changed, so its comment figures are current. */
  public static void update(TransactionContext tx, String lctrKey) {
    // lctrKey goes to the course manager as the course id, on the transaction's connection.
    tx.getContextManager().getCourseManager().update(tx.getConnection(), lctrKey);
  }
}
