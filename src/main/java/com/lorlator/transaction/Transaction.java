package com.lorlator.transaction;

/**
 * A transaction: the unit of work that the TransactionServer runs for one request of its code.
 */
public interface Transaction {

  /**
   * Declared to throw any Exception, so implementations need not wrap checked ones.
   */
  void execute(TransactionContext context) throws Exception;
}
