/*
 * Runs the certification history lookup by wrapping the transaction context in a certification
 * history context and always running the FETCH_HISTORY traversal on it, so the request has no say
 * in the direction.
 */
package com.lorlator.custom.porsche.tx.performancereview;

import com.lorlator.error.ApplicationException;
import com.lorlator.error.RequestException;
import com.lorlator.custom.porsche.history.TraversalDirection;
import com.lorlator.transaction.AuthenticationRequiredException;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.io.IOException;
import java.sql.SQLException;

public final class PorscheZPTReviewListCertificationHistory implements Transaction {
  public static final String reviewListHistoryLabel = "".intern();

  @Override
  public final void execute(TransactionContext tc)
      throws IOException, SQLException, RequestException, AuthenticationRequiredException, ApplicationException {
    PorscheZPTCertificationHistoryContext pc = new PorscheZPTCertificationHistoryContext(tc);

    // The traversal is hard-wired, so this transaction never reads a direction parameter.
    TraversalDirection.FETCH_HISTORY.run(pc);
  }
}
