/*
 * Checks GoalListProvider against three goals. Two of them are templates, and only goal 3 has an
 * object_permission row. With the flag set to true, the list includes templates and marks the
 * permitted one editable. With false, only the non-template goal is listed. The describe helper
 * flattens each item to its id, name and editable mark, so one string assertion covers order and
 * flags.
 */
package com.lorlator.appl.goal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.goal.GoalListDao;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class GoalListProviderTest {

  @Test
  void templatesAreListedOnlyWhenAskedForAndPermittedOnesAreEditable() throws Exception {
    try (Connection connection = TestDatabase.open("goallist"); Statement st = connection.createStatement()) {
      st.executeUpdate("INSERT INTO goal (goal_id, name, is_template) VALUES ('1', 'Grow', FALSE), ('2', 'Hire', TRUE),"
          + " ('3', 'Save', TRUE)");
      // This is the only permission row. Goal 2 has none, so it is listed but not marked editable.
      st.executeUpdate("INSERT INTO object_permission (object_type, object_key, access_level) VALUES ('GT', '3', 3)");
      PermittedObjectPool pool = new PermittedObjectPool(new ContextManager(new Properties()) { }, connection, null);

      assertEquals("1 Grow, 2 Hire, 3 Save (editable)", describe(new GoalListProvider(new GoalListDao(connection),
          pool, true).getGoals()));
      assertEquals("1 Grow", describe(new GoalListProvider(new GoalListDao(connection), pool, false).getGoals()));
    }
  }

  private static String describe(List<GoalListItem> goals) {
    StringBuilder b = new StringBuilder();
    for (GoalListItem goal : goals) {
      // A separator is added before every item except the first, based on whether the builder is
      // still empty.
      b.append(b.length() == 0 ? "" : ", ").append(goal.getId()).append(' ').append(goal.getName())
          .append(goal.isEditable() ? " (editable)" : "");
    }
    return b.toString();
  }
}
