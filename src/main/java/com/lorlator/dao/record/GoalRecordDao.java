package com.lorlator.dao.record;

import com.lorlator.core.IDManager;

import java.sql.Connection;

/** Writes goal records, with ids from the id manager; the goal service holds it for its saves. */
public class GoalRecordDao {
  private final Connection connection;
  private final IDManager ids;

  public GoalRecordDao(Connection connection, IDManager ids) {
    this.connection = connection;
    this.ids = ids;
  }
}
