/*
 * Called once per result row, it appends an HTML list item holding the row's first column to the
 * caller's buffer.
 */
package com.lorlator.tx.exam;

import com.lorlator.hierarchy.RowHandler;
import com.lorlator.transaction.TransactionContext;

import org.apache.commons.lang3.StringEscapeUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Appends a list item per assessment row (name) to the summary.
 */
final class AssessmentListHandler implements RowHandler {

  private final TransactionContext context;

  private final StringBuilder assessments;

  AssessmentListHandler(TransactionContext context, StringBuilder assessments) {
    this.context = context;
    this.assessments = assessments;
  }

  @Override
  public void processRow(ResultSet rs) throws SQLException {
    // Escaping makes characters such as < and & show as text, and no enclosing list element is
    // written here.
    assessments.append("<li>").append(StringEscapeUtils.escapeHtml4(rs.getString(1))).append("</li>");
  }
}
