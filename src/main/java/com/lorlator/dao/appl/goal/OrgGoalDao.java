/*
 * Keeps organization goals unique by name within their target. Insert and update first count goals
 * of that name for the target and throw DuplicateNameException before writing anything. New goals
 * get an id from the session's id generator and are stored with type ORG and the creating user.
 * Tracking entries and notification addresses are plain inserts and reads on related tables.
 */
package com.lorlator.dao.appl.goal;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.goal.GoalTrackRecord;
import com.lorlator.core.SessionContext;
import com.lorlator.errors.DuplicateNameException;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Organization goals: the goal rows, their tracking entries and who is notified of changes. */
public class OrgGoalDao {
  private final Connection connection;

  public OrgGoalDao(Connection connection) {
    this.connection = connection;
  }

  /**
   * Creates the goal of the target organization and returns its id; a goal of the same name for
   * the target is refused.
   */
  public String insertGoal(SessionContext context, String name, String ownerId, boolean fromClient,
      String notificationTemplateGuid, String targetId, String targetName, String startId, boolean grantFinalChange,
      boolean skipApproval) throws DuplicateNameException {
    // The count comes back as a one-element list; the empty check covers a result with no rows.
    List<Integer> count = QueryRunner.queryForList("OrgGoalDao.countByName", connection,
        "SELECT COUNT(*) FROM goal WHERE name = ? AND target_id = ?", rs -> rs.getInt(1),
        Arrays.asList(name, targetId));
    // For example, a goal named Sales already under target T1 gives a count of 1 and the insert is
    // refused. The same name under target T2 gives 0 and proceeds.
    if (!count.isEmpty() && count.get(0) > 0) {
      throw new DuplicateNameException(name);
    }
    // Needs a non-null context; the generated number is stored as a string id and returned to the
    // caller.
    String goalId = Integer.toString(context.getIdGenerator().nextId());
    QueryRunner.executeUpdate("OrgGoalDao.insertGoal", connection,
        "INSERT INTO goal (goal_id, goal_type, name, owner_id, from_client, notification_template, target_id,"
            + " target_name, start_id, grant_final_change, skip_approval, created_by, created_on)"
            + " VALUES (?, 'ORG', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        new Object[] {goalId, name, ownerId, fromClient, notificationTemplateGuid, targetId, targetName, startId,
            grantFinalChange, skipApproval, context.getUser() == null ? null : context.getUser().getId(),
            new Timestamp(System.currentTimeMillis())});
    return goalId;
  }

  /** Changes the goal; a name another goal of its target has is refused. */
  public void updateGoal(String startId, String name, boolean visibleToEmployee, String notificationTemplate,
      String goalId, String newName, String description, String category, boolean skipApproval,
      boolean carryForward) throws DuplicateNameException {
    // Excluding the goal's own id lets a goal keep its current name. The target is read from the
    // stored row, so a goalId with no row yields no target, matches nothing, and the update below
    // changes no rows.
    List<Integer> count = QueryRunner.queryForList("OrgGoalDao.countOtherByName", connection,
        "SELECT COUNT(*) FROM goal g WHERE g.name = ? AND g.goal_id <> ?"
            + " AND g.target_id = (SELECT o.target_id FROM goal o WHERE o.goal_id = ?)",
        rs -> rs.getInt(1), Arrays.asList(newName, goalId, goalId));
    if (!count.isEmpty() && count.get(0) > 0) {
      throw new DuplicateNameException(newName);
    }
    // The name parameter goes to from_name and newName goes to name; last_updated is taken from
    // the system clock.
    QueryRunner.executeUpdate("OrgGoalDao.updateGoal", connection,
        "UPDATE goal SET start_id = ?, from_name = ?, visible_to_employee = ?, notification_template = ?, name = ?,"
            + " description = ?, category = ?, skip_approval = ?, carry_forward = ?, last_updated = ? WHERE goal_id = ?",
        new Object[] {startId, name, visibleToEmployee, notificationTemplate, newName, description, category,
            skipApproval, carryForward, new Timestamp(System.currentTimeMillis()), goalId});
  }

  /** Adds a tracking entry of a goal. */
  public void addTracker(SessionContext context, GoalTrackRecord record) {
    // Unlike GoalDao.addTracker, this neither stamps a completion date nor accepts a null context,
    // since getUser is called on it directly.
    QueryRunner.executeUpdate("OrgGoalDao.addTracker", connection,
        "INSERT INTO goal_track (goal_id, event_type, message, event_date, percent_complete, status, remarks,"
            + " created_by) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
        new Object[] {record.getGoalId(), record.getEventType() == null ? null : record.getEventType().name(),
            record.getMessage(), record.getDate(), record.getPercentComplete(),
            record.getStatus() == null ? null : record.getStatus().name(), record.getRemarks(),
            context.getUser() == null ? null : context.getUser().getId()});
  }

  /** The e-mail addresses to notify of changes of the goal (a modifiable collection). */
  public Collection<String> getNotificationAddresses(String goalId) {
    // Copied into an ArrayList so callers may add to it. Users without an e-mail are skipped, and
    // a user listed twice for the goal appears twice.
    return new ArrayList<>(QueryRunner.queryForList("OrgGoalDao.getNotificationAddresses", connection,
        "SELECT u.email FROM goal_notification n JOIN users u ON u.user_id = n.user_id WHERE n.goal_id = ?"
            + " AND u.email IS NOT NULL", rs -> rs.getString(1), Arrays.asList(goalId)));
  }
}
