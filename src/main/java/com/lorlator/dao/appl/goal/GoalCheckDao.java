package com.lorlator.dao.appl.goal;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;

/** Checks goal codes. */
public class GoalCheckDao {
  private final Connection connection;

  public GoalCheckDao(Connection connection) {
    this.connection = connection;
  }

  /** Records that the user changed the goal with the code now; returns the number of goals changed. */
  public int markModified(String code, String userId) {
    // The code is matched against goal_id. The time comes from the system clock, not Clock, and 0
    // is returned when no goal has that code.
    return QueryRunner.executeUpdate("GoalCheckDao.markModified", connection,
        "UPDATE goal SET modified_by = ?, last_updated = ? WHERE goal_id = ?",
        new Object[] { userId, new java.sql.Timestamp(System.currentTimeMillis()), code });
  }

  /** Whether a goal with the code exists. */
  public boolean exists(String code) {
    Integer count = QueryRunner.queryForObject("GoalCheckDao.exists", connection,
        "SELECT COUNT(*) FROM goal WHERE goal_id = ?", ConnectionMode.COUNT, new StringParam(code));
    // A null count is treated as no goal.
    return count != null && count.intValue() > 0;
  }
}
