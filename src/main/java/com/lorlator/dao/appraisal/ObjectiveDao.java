/*
 * Writes appraisal_objective rows through QueryRunner on one Connection. All three writes go by
 * objective id. insert and update share values, which places the id last to fill objective_id on
 * insert and the WHERE on update. A new row's id comes from the IDManager.
 */
package com.lorlator.dao.appraisal;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.appraisal.ObjectiveRow;
import com.lorlator.core.IDManager;

import java.sql.Connection;

/** Writes the future objectives of appraisals, one row per cell of the objectives table. */
public class ObjectiveDao {
  private final Connection connection;
  private final IDManager idManager;

  public ObjectiveDao(Connection connection, IDManager idManager) {
    this.connection = connection;
    this.idManager = idManager;
  }

  /** Stores a new objective; it gets its id from the id manager. */
  public void insert(ObjectiveRow row) {
    // The generated id is bound directly and not stored on row, so row.id stays as it was.
    QueryRunner.executeUpdate("ObjectiveDao.insert", connection,
        "INSERT INTO appraisal_objective (appraisal_id, section_key, measure, how, details, target_date, row_index,"
            + " column_index, objective_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
        values(row, Integer.toString(idManager.nextId())));
  }

  public int update(ObjectiveRow row) {
    // Rewrites every column of the matching row and returns executeUpdate's result.
    return QueryRunner.executeUpdate("ObjectiveDao.update", connection,
        "UPDATE appraisal_objective SET appraisal_id = ?, section_key = ?, measure = ?, how = ?, details = ?,"
            + " target_date = ?, row_index = ?, column_index = ? WHERE objective_id = ?", values(row, row.id));
  }

  public int delete(String objectiveId) {
    return QueryRunner.executeUpdate("ObjectiveDao.delete", connection,
        "DELETE FROM appraisal_objective WHERE objective_id = ?", new Object[] {objectiveId});
  }

  private static Object[] values(ObjectiveRow r, String id) {
    // The row and column indexes place the objective in its cell of the table.
    return new Object[] {r.appraisalId, r.sectionKey, r.objective, r.how, r.details, r.targetDate, r.rowIndex, r.columnIndex,
        id};
  }
}
