/*
 * Feeds ProfileRowProcessor rows of an id and a template id, then checks what it stores per row
 * id: the template's name, its rules, and a summary of each rule's label and area. A template id
 * with no template row adds nothing.
 */
package com.lorlator.reportcore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProfileRowProcessorTest {

  @Test
  void eachTemplateGetsItsNameAndItsRulesInOrder() throws Exception {
    Map<Object, Object> names = new HashMap<>();
    Map<Object, Object> rules = new HashMap<>();
    Map<Object, Object> summaries = new HashMap<>();
    Map<Object, Object> counts = new HashMap<>();
    try (Connection connection = TestDatabase.open("reportcoretemplates")) {
      connection.createStatement().execute("INSERT INTO scoring_template (template_id, name) VALUES ('t1', 'Grid')");
      // The rules are inserted out of sort_order, so the summary shows that they are read back
      // ordered by it.
      connection.createStatement().execute("INSERT INTO scoring_rule (template_id, rule_id, label, area_left, area_top,"
          + " area_right, area_bottom, sort_order) VALUES ('t1', 'r2', 'B', 5, 6, 7, 8, 2), ('t1', 'r1', 'A', 1, 2, 3, 4, 1)");
      ProfileRowProcessor processor = new ProfileRowProcessor(new ReportSource(connection, List.of()), names, rules,
          summaries, new HashMap<>(), counts);
      ResultSet rs = connection.createStatement().executeQuery(
          "SELECT * FROM (VALUES (3, 't1'), (4, 'missing')) AS p(id, data)");
      while (rs.next()) {
        processor.processRow(rs);
      }
    }
    assertEquals(Map.of(3, "Grid"), names);
    assertEquals(Map.of(3, "[A[1,2,3,4], B[5,6,7,8]]"), summaries);
    // For row 3, the rules map holds a list with both rules.
    assertEquals(2, ((List<?>) rules.get(3)).size());
    assertEquals(Map.of(3, 0), counts);
  }
}
