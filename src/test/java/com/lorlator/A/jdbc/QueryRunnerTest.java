/*
 * Exercises QueryRunner helpers against the data_load_row table of a test database. It covers
 * batch insert, mapping rows to a list, callback queries with and without a row limit, CSV export
 * with quoting, and withCondition, which adds a filter to an existing query. Each test opens its
 * own named database and checks exact outputs.
 */
package com.lorlator.A.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class QueryRunnerTest {

  @Test
  void batchRowsReadBackAsListEachRowLimitedAndCsv() throws Exception {
    try (Connection connection = TestDatabase.open("queryrunner")) {
      List<SqlParam[]> rows = new ArrayList<>();
      for (int i = 1; i <= 3; i++) {
        // Row i is target 't', line i, field i*10 and value "v"+i, so field_no is 10, 20 and 30.
        rows.add(new ValueList().addString("t").addInteger(i).addInteger(i * 10).addString("v" + i).toArray());
      }
      // Expects a count of 3, one per parameter row.
      assertEquals(3, QueryRunner.batchUpdate("test", connection,
          "INSERT INTO data_load_row (target, line_no, field_no, value) VALUES (?, ?, ?, ?)", rows));

      String select = "SELECT line_no, value FROM data_load_row WHERE target = ? AND field_no > ? ORDER BY line_no";
      assertEquals(List.of("v2", "v3"), QueryRunner.queryForList("test", connection, select,
          rs -> rs.getString("value"), ValueList.ofString("t"), ValueList.ofInt(10)));
      List<Integer> seen = new ArrayList<>();
      // Parameters may also be a plain List of objects; this pass records 1, 2 and 3.
      QueryRunner.query("test", connection, select, rs -> seen.add(rs.getInt(1)), List.of("t", 0));
      // The limit of 2 stops after two rows. They are stored negated to tell them apart from the
      // first pass, giving -1 and -2.
      QueryRunner.query("test", connection, select, 2, rs -> seen.add(-rs.getInt(1)), ValueList.ofString("t"),
          ValueList.ofInt(0));
      assertEquals(List.of(1, 2, 3, -1, -2), seen);
      // The first CSV line holds the column labels, and every row ends in a newline.
      assertEquals("line_no,value\n1,v1\n2,v2\n3,v3\n", QueryRunner.queryCsv("test", connection, select,
          ValueList.ofString("t"), ValueList.ofInt(0)).toString());
    }
  }

  @Test
  void csvQuotesCommasQuotesAndLineBreaksAndLeavesNullsEmpty() throws Exception {
    try (Connection connection = TestDatabase.open("querycsv")) {
      QueryRunner.update("test", connection, "INSERT INTO data_load_row (target, line_no, field_no, value)"
          + " VALUES ('t', 1, 1, 'a,b'), ('t', 2, 1, 'say \"hi\"'), ('t', 3, 1, 'x\ny'), ('t', 4, 1, NULL)");
      // A value holding a comma, a quote or a line break is wrapped in quotes with inner quotes
      // doubled, and NULL becomes an empty field.
      assertEquals("value,line_no\n\"a,b\",1\n\"say \"\"hi\"\"\",2\n\"x\ny\",3\n,4\n", QueryRunner.queryCsv("test",
          connection, "SELECT value, line_no FROM data_load_row ORDER BY line_no").toString());
    }
  }

  @Test
  void conditionLimitsEveryBranchOfTheWhereAheadOfGroupBy() throws Exception {
    try (Connection connection = TestDatabase.open("withcondition")) {
      QueryRunner.update("test", connection, "INSERT INTO data_load_row (target, line_no, field_no, value)"
          + " VALUES ('a', 1, 1, 'x'), ('b', 2, 1, 'x'), ('b', 3, 1, 'y')");
      String sql = QueryRunner.withCondition("SELECT value, COUNT(*) FROM data_load_row"
          + " WHERE target = 'a' OR target = 'b' GROUP BY value ORDER BY value", "line_no > 1");
      assertEquals(List.of("x1", "y1"), QueryRunner.queryForList("test", connection, sql,
          rs -> rs.getString(1) + rs.getInt(2)));
    }
  }
}
