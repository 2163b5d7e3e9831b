package com.lorlator.dao.appl.goal;

import com.lorlator.appl.goal.GoalRecord;
import com.lorlator.appl.goal.TrackEventType;
import com.lorlator.hierarchy.RowMapper;

import java.sql.Connection;

/** Data access for goals. */
public class GoalDao {

  /** Reads id, owner, name, description, category, visibility, start, due date and tracking. */
  static final String COLUMNS = "SELECT g.goal_id, g.owner_id, g.name, g.description, g.category, g.visibility,"
      + " g.start_date, g.due_date, g.track_type FROM goal g";

  static final RowMapper<GoalRecord> MAPPER = rs -> {
    String track = rs.getString(9);
    return new GoalRecord(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
        rs.getString(6), rs.getTimestamp(7), rs.getTimestamp(8), track == null ? null : TrackEventType.valueOf(track));
  };

  protected final Connection connection;

  public GoalDao(Connection connection) {
    this.connection = connection;
  }
}
