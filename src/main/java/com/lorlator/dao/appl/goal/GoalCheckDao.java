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

  /** Whether a goal with the code exists. */
  public boolean exists(String code) {
    Integer count = QueryRunner.queryForObject("GoalCheckDao.exists", connection,
        "SELECT COUNT(*) FROM goal WHERE code = ?", ConnectionMode.COUNT, new StringParam(code));
    return count != null && count.intValue() > 0;
  }
}
