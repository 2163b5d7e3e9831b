/*
 * Reads and writes goal rows and their tracking entries over one connection. DevelopmentGoalDao
 * appends a join and conditions after the FROM clause of COLUMNS and maps rows with MAPPER. The
 * select's column order and the indexes MAPPER reads must therefore change together. Saving is an
 * update that falls back to an insert, and a completed tracking entry also stamps the goal's
 * completion date.
 */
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
    // Column 9 holds the enum name. Null maps to null, and a name with no matching constant makes
    // valueOf throw IllegalArgumentException.
    String track = rs.getString(9);
    return new GoalRecord(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
        rs.getString(6), rs.getTimestamp(7), rs.getTimestamp(8), track == null ? null : TrackEventType.valueOf(track));
  };

  protected final Connection connection;

  public GoalDao(Connection connection) {
    this.connection = connection;
  }

  /** Stores the goal: its dates and tracking (a new goal is inserted with all its fields). */
  public void saveGoal(GoalRecord goal) {
    String track = goal.getTrackType() == null ? null : goal.getTrackType().name();
    // The update touches only dates and tracking, so saving an existing goal leaves its name,
    // owner and other details as they are.
    int updated = com.lorlator.A.jdbc.QueryRunner.executeUpdate("GoalDao.saveGoal", connection,
        "UPDATE goal SET start_date = ?, due_date = ?, track_type = ? WHERE goal_id = ?",
        new Object[] { goal.getStartDate(), goal.getDueDate(), track, goal.getId() });
    // No row matched the id, so the goal is taken to be new and inserted with every field.
    if (updated == 0) {
      com.lorlator.A.jdbc.QueryRunner.executeUpdate("GoalDao.insertGoal", connection,
          "INSERT INTO goal (goal_id, owner_id, name, description, category, visibility, start_date, due_date, track_type)"
              + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
          new Object[] { goal.getId(), goal.getOwnerId(), goal.getName(), goal.getDescription(), goal.getCategory(),
              goal.getVisibility(), goal.getStartDate(), goal.getDueDate(), track });
    }
  }

  /** Changes the name, description, category and visibility of the owner's goal. */
  public void updateGoalDetails(String ownerId, String name, String description, String category, String goalId,
      String visibility) {
    // The owner condition turns the call into a no-op when the goal belongs to someone else, and
    // no row count is returned to tell.
    com.lorlator.A.jdbc.QueryRunner.executeUpdate("GoalDao.updateGoalDetails", connection,
        "UPDATE goal SET name = ?, description = ?, category = ?, visibility = ? WHERE goal_id = ? AND owner_id = ?",
        new Object[] { name, description, category, visibility, goalId, ownerId });
  }

  /** Deletes the goal with its tracking entries. */
  public void deleteGoal(String goalId) {
    // Tracking entries are removed first so that none is left pointing at a removed goal.
    com.lorlator.A.jdbc.QueryRunner.executeUpdate("GoalDao.deleteTracks", connection,
        "DELETE FROM goal_track WHERE goal_id = ?", new Object[] { goalId });
    com.lorlator.A.jdbc.QueryRunner.executeUpdate("GoalDao.deleteGoal", connection,
        "DELETE FROM goal WHERE goal_id = ?", new Object[] { goalId });
  }

  /** Adds a tracking entry to a goal, recorded as made by the user of the session. */
  public void addTracker(com.lorlator.core.SessionContext session, com.lorlator.appl.goal.GoalTrackRecord track) {
    // created_by is null when there is no session or no user in it.
    String userId = session == null || session.getUser() == null ? null : session.getUser().getId();
    com.lorlator.A.jdbc.QueryRunner.executeUpdate("GoalDao.addTracker", connection,
        "INSERT INTO goal_track (goal_id, event_type, message, event_date, percent_complete, status, remarks, created_by)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
        new Object[] { track.getGoalId(), track.getEventType() == null ? null : track.getEventType().name(),
            track.getMessage(), track.getDate(), track.getPercentComplete(),
            track.getStatus() == null ? null : track.getStatus().name(), track.getRemarks(), userId });
    // Only a COMPLETED entry stamps the goal. The IS NULL condition keeps the first completion
    // date, so a later completed entry changes nothing. DevelopmentGoalDao's due-goal query drops
    // a goal once this is set.
    if (track.getStatus() == com.lorlator.appl.goal.TrackStatus.COMPLETED) {
      com.lorlator.A.jdbc.QueryRunner.executeUpdate("GoalDao.complete", connection,
          "UPDATE goal SET completed_on = ? WHERE goal_id = ? AND completed_on IS NULL",
          new Object[] { track.getDate(), track.getGoalId() });
    }
  }
}
