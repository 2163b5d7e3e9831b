package com.lorlator.dao.appl.questions.options;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.questionpool.LookupValue;

import java.sql.Connection;
import java.util.List;

/** The choices of a choice column, in their order. */
public class ChoiceList {
  private final List<LookupValue> choices;

  public ChoiceList(List<LookupValue> choices) {
    // This keeps the caller's list itself, not a copy.
    this.choices = choices;
  }

  public List<LookupValue> getChoices() {
    return choices;
  }

  /** The choices of the column; null when it has none. */
  public static ChoiceList find(Connection connection, String columnName) {
    List<LookupValue> choices = QueryRunner.queryForList("ChoiceList.find", connection,
        "SELECT choice_id, code, text, sequence FROM column_choice WHERE column_name = ? ORDER BY sequence",
        rs -> new LookupValue(rs.getString(1), rs.getString(2), rs.getString(3), rs.getInt(4)),
        new StringParam(columnName));
    // An empty result becomes null, not an empty list, so callers test for null. Choices come
    // ordered by sequence.
    return choices.isEmpty() ? null : new ChoiceList(choices);
  }
}
