package com.lorlator.api.context;

import com.lorlator.transaction.TransactionContext;

/**
 * A call of the API: the transaction that serves it.
 */
public class ApiContext {

  private final TransactionContext transactionContext;

  /**
   * Each call keeps one transaction, fixed when the context is made.
   */
  public ApiContext(TransactionContext transactionContext) {
    this.transactionContext = transactionContext;
  }

  public TransactionContext getTransactionContext() {
    return transactionContext;
  }
}
