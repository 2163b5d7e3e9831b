/*
 * Turns assessment rows into drop-down options and skips any row whose id is not in the
 * attemptable set. The caller's Select gets one option for each kept row, with the id as its value
 * and the escaped name as its label, wrapped by a MessageFormat pattern when one is given.
 */
package com.lorlator.tx.exam;

import com.lorlator.hierarchy.RowHandler;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Set;

/**
 * Adds an option per assessment row (id, name) the user may attempt to a drop-down, labelled by the
 * name pattern.
 */
final class AssessmentOptionHandler implements RowHandler {

  private final Set<?> attemptable;

  private final String namePattern;

  private final Select select;

  AssessmentOptionHandler(Set<?> attemptable, String namePattern, Select select) {
    this.attemptable = attemptable;
    this.namePattern = namePattern;
    this.select = select;
  }

  @Override
  public void processRow(ResultSet rs) throws SQLException {
    String id = rs.getString(1);
    if (!attemptable.contains(id)) {
      return;
    }
    String name = StringEscapeUtils.escapeHtml4(rs.getString(2));
    // With pattern "Exam: {0}" and name "Quiz 1", the label is "Exam: Quiz 1". Only the name is
    // escaped, not the pattern.
    String label = namePattern == null ? name : MessageFormat.format(namePattern, name);
    select.addElement(new Option().setValue(id).addElement(label));
  }
}
