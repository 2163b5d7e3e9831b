package com.lorlator.custom.porsche.history;

import com.lorlator.custom.porsche.tx.performancereview.PorscheZPTCertificationHistoryContext;

import java.sql.SQLException;

/** What a certification review shows: the current certifications (LIST) or the whole history. */
public enum TraversalDirection {
  LIST(false),
  FETCH_HISTORY(true);

  private final boolean includeExpired;

  TraversalDirection(boolean includeExpired) {
    this.includeExpired = includeExpired;
  }

  /**
   * LIST passes false and FETCH_HISTORY passes true as the context's include-expired flag. A
   * SQLException from show passes through.
   */
  public void run(PorscheZPTCertificationHistoryContext context) throws SQLException {
    context.show(includeExpired);
  }
}
