/*
 * Inserts, updates and deletes career_plan_entry rows through QueryRunner on one Connection.
 * insert and update share values, which puts the entry id last so that it fills the entry_id
 * column on insert and the WHERE on update.
 */
package com.lorlator.dao.appraisal;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.appraisal.PlanEntry;
import com.lorlator.core.IDManager;

import java.sql.Connection;

/** Writes the entries of the career development plans of appraisals. */
public class CareerDevelopmentPlanDAO {
  private final Connection connection;
  private final IDManager idManager;

  public CareerDevelopmentPlanDAO(Connection connection, IDManager idManager) {
    this.connection = connection;
    this.idManager = idManager;
  }

  /** Stores a new plan entry; it gets its id from the id manager. */
  public void insertEntry(PlanEntry e) {
    // The new id is stored on the entry before the write, unlike the other appraisal writers here,
    // so the caller can read it afterwards and pass the same entry to updateEntry or deleteEntry.
    e.id = Integer.toString(idManager.nextId());
    QueryRunner.executeUpdate("CareerDevelopmentPlanDAO.insertEntry", connection,
        "INSERT INTO career_plan_entry (item_id, entry_index, objectives, measure, how, details, target_date, entry_id)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", values(e));
  }

  /**
   * Matches by e.id and rewrites every other column, returning executeUpdate's result.
   */
  public int updateEntry(PlanEntry e) {
    return QueryRunner.executeUpdate("CareerDevelopmentPlanDAO.updateEntry", connection,
        "UPDATE career_plan_entry SET item_id = ?, entry_index = ?, objectives = ?, measure = ?, how = ?, details = ?,"
            + " target_date = ? WHERE entry_id = ?", values(e));
  }

  public int deleteEntry(Object entryId) {
    return QueryRunner.executeUpdate("CareerDevelopmentPlanDAO.deleteEntry", connection,
        "DELETE FROM career_plan_entry WHERE entry_id = ?", new Object[] {entryId});
  }

  private static Object[] values(PlanEntry e) {
    return new Object[] {e.itemId, e.index, e.objectives, e.measure, e.how, e.details, e.targetDate, e.id};
  }
}
