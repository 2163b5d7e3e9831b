/*
 * Runs one transaction request: optionally logs a summary of the parameters and URI, makes a fresh
 * instance of the transaction class, executes it with the context, then calls finish to commit and
 * send the output.
 */
package com.lorlator.txserver;

import com.lorlator.transaction.Transaction;
import com.lorlator.util.logging.AppLogger;

/**
 * Runs one request of a transaction: creates an instance of the implementation class, executes it with the
 * context and sends the result.
 */
public final class TransactionExecutionCommand {

  private final TransactionContextImpl context;
  private final Class<?> txClass;
  private final String txCode;
  private final boolean logsParameters;

  public TransactionExecutionCommand(final TransactionContextImpl context, final Class<?> txClass,
      final String txCode, final boolean logsParameters) {
    this.context = context;
    this.txClass = txClass;
    this.txCode = txCode;
    this.logsParameters = logsParameters;
  }

  public String getTxCode() {
    return txCode;
  }

  public void run() throws Exception {
    if (logsParameters) {
      AppLogger.get().info(txCode + ": " + TransactionContainer.buildParameterSummary(
          context.getRequest().getParameterMap(), context.getRequest().getRequestURI()));
    }
    // A new instance per request, made through the no-argument constructor; if execute throws,
    // finish is never reached and nothing is committed here.
    final Transaction transaction = (Transaction) txClass.getDeclaredConstructor().newInstance();
    transaction.execute(context);
    context.finish();
  }
}
