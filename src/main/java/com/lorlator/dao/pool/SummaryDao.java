/*
 * Replaces the ordered list of related items stored for a question: all its rows are deleted, then
 * one row is inserted per id.
 */
package com.lorlator.dao.pool;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.core.SessionContext;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;

/** The related items that a question's summary lists. */
public class SummaryDao {
  private final Connection connection;

  public SummaryDao(Connection connection) {
    this.connection = connection;
  }

  /** Replaces the related items of the question, in the given order, signed. */
  public void save(List<String> relatedIds, String questionId, SessionContext session, ESignature signature) {
    QueryRunner.executeUpdate("SummaryDao.delete", connection,
        "DELETE FROM question_related_item WHERE question_id = ?", new Object[] {questionId});
    // A null list leaves the question with no related items; an empty list ends the same way, with
    // no inserts.
    if (relatedIds == null) {
      return;
    }
    Timestamp now = new Timestamp(System.currentTimeMillis());
    String updatedBy = signature == null ? null : signature.getLastUpdatedByUid();
    // The sequence is the list index from 0, so [x, y] gives (q, 0, x) and (q, 1, y), both with
    // the same timestamp and signer.
    for (int i = 0; i < relatedIds.size(); i++) {
      QueryRunner.executeUpdate("SummaryDao.insert", connection,
          "INSERT INTO question_related_item (question_id, sequence, related_id, updated_by, last_updated)"
              + " VALUES (?, ?, ?, ?, ?)", new Object[] {questionId, i, relatedIds.get(i), updatedBy, now});
    }
  }
}
