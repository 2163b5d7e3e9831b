package com.lorlator.dao.sorting;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.sql.SqlDialect;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;
import java.util.List;

/** Data access for the custom question order of tests. */
public class SortOrderDao {
  private final Connection connection;

  public SortOrderDao(Connection connection) {
    this.connection = connection;
  }

  /** Whether a version of a test has its own question order. */
  public boolean hasCustomOrder(String testCode, int version) {
    Integer count = QueryRunner.queryForObject("SortOrderDao.hasCustomOrder", connection,
        "SELECT COUNT(*) FROM test_sort_order WHERE test_code = ? AND test_version = ?", ConnectionMode.COUNT,
        new StringParam(testCode), ValueList.ofInt(version));
    return count != null && count.intValue() > 0;
  }

  /**
   * An ORDER BY clause that puts the questions (alias q) of a test version in their custom order;
   * its values are added to params.
   */
  public static String buildOrderBy(SqlDialect dialect, String testCode, int version, List<SqlParam> params) {
    // Values are added in the order of the two placeholders in the clause. The caller must append
    // this clause after the parts whose values are already in params, so positions line up.
    params.add(new StringParam(testCode));
    params.add(ValueList.ofInt(version));
    // The subquery yields one sequence per question. A question without a sequence gets a null
    // sort key, placed wherever the database puts nulls.
    return " ORDER BY (SELECT s.sequence FROM test_sort_order s WHERE s.question_id = q.question_id"
        + " AND s.test_code = ? AND s.test_version = ?)";
  }
}
