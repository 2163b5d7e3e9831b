/*
 * Checks GroupTypeClause.build. It returns an SQL fragment, appended here after WHERE 1 = 1, that
 * restricts the named column to the comma-separated types. It also adds those types to the
 * ValueList that is bound when the query runs.
 */
package com.lorlator.appl.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.TestDatabase;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

class GroupTypeClauseTest {

  @Test
  void restrictsTheColumnToTheSelectedTypesAndBlankSelectsAll() throws Exception {
    try (Connection c = TestDatabase.open("groupTypeClause"); Statement st = c.createStatement()) {
      st.execute("INSERT INTO question_pool (pool_id, code) VALUES ('1', 'A'), ('2', 'B'), ('3', 'C')");
      ValueList values = new ValueList();
      // The surrounding spaces and the blank entry between the commas are dropped. That leaves A
      // and C, which match pools 1 and 3.
      String clause = GroupTypeClause.build(null, " A, ,C", "code", values);
      assertEquals(List.of("1", "3"), QueryRunner.queryForList("test", c,
          "SELECT pool_id FROM question_pool WHERE 1 = 1" + clause + " ORDER BY pool_id", ConnectionMode.STRING,
          values.toArray2()));
      // A list made only of blanks yields no clause at all, so the query stays unrestricted.
      assertEquals("", GroupTypeClause.build(null, " , ", "code", new ValueList()));
    }
  }
}
