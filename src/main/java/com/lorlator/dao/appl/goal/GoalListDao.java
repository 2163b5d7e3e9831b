package com.lorlator.dao.appl.goal;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.goal.GoalListItem;
import com.lorlator.appl.goal.TemplateGoalItem;
import com.lorlator.appl.permission.PermittedObjectPool;

import java.sql.Connection;
import java.util.List;

/** Lists the goals that can be picked. */
public class GoalListDao {
  private final Connection connection;

  public GoalListDao(Connection connection) {
    this.connection = connection;
  }

  /** All goals and goal templates, by name; the pool filters them afterwards. */
  public List<GoalListItem> findGoals(PermittedObjectPool pool) {
    // All goals are read, ordered by name, with ids read as int. Rows flagged is_template become
    // TemplateGoalItem, the rest GoalListItem.
    return QueryRunner.queryForList("GoalListDao.findGoals", connection,
        "SELECT goal_id, name, is_template FROM goal ORDER BY name",
        rs -> rs.getBoolean(3) ? new TemplateGoalItem(rs.getInt(1), rs.getString(2))
            : new GoalListItem(rs.getInt(1), rs.getString(2)));
  }
}
