package com.lorlator.dao.appl.questions.options;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** A multiple choice column of a form: a column whose answers pick several options. */
public class MultiChoiceQuestion {
  private final String columnName;

  public MultiChoiceQuestion(String columnName) {
    this.columnName = columnName;
  }

  public String getColumnName() {
    return columnName;
  }

  /** The column when it is a multiple choice column, or null. */
  public static MultiChoiceQuestion find(Connection connection, String columnName) {
    // The result is null when the column is missing or not flagged 'Y'. On a match it only carries
    // back the name it was given.
    return QueryRunner.queryForObject("MultiChoiceQuestion.find", connection,
        "SELECT column_name FROM form_column WHERE column_name = ? AND multiple_choice = 'Y'",
        rs -> new MultiChoiceQuestion(rs.getString(1)), new StringParam(columnName));
  }
}
