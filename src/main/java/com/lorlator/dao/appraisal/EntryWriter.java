/*
 * Writes appraisal_entry rows through QueryRunner on one Connection. insert and update bind the
 * same array from values, whose last element is the id passed in: a fresh IDManager id on insert,
 * and entry.id on update. Text and flag fields are read from the entry by AppraisalCommentField,
 * and the ratings through getters.
 */
package com.lorlator.dao.appraisal;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.appraisal.AppraisalCommentField;
import com.lorlator.appl.appraisal.Entry;
import com.lorlator.core.IDManager;

import java.sql.Connection;

/** Writes the entries (past achievements) of appraisals; a new entry gets its id from the id manager. */
public class EntryWriter {
  /**
   * Used only by update. Its column order must match the first thirteen elements of values, and
   * the insert column list repeats that order.
   */
  private static final String SET = "appraisal_id = ?, prefix = ?, row_index = ?, column_index = ?, objectives = ?,"
      + " target_date = ?, how = ?, details = ?, appraisee_rating = ?, appraiser_rating = ?, agreed_rating = ?,"
      + " allow_copy = ?, rating_na = ?";

  private final Connection connection;
  private final IDManager idManager;

  public EntryWriter(Connection connection, IDManager idManager) {
    this.connection = connection;
    this.idManager = idManager;
  }

  public void insert(Entry entry) {
    // The fresh id goes into the array only, so entry.id is not set.
    Object[] values = values(entry, Integer.toString(idManager.nextId()));
    QueryRunner.executeUpdate("EntryWriter.insert", connection,
        "INSERT INTO appraisal_entry (appraisal_id, prefix, row_index, column_index, objectives, target_date, how,"
            + " details, appraisee_rating, appraiser_rating, agreed_rating, allow_copy, rating_na, entry_id)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
  }

  public int update(Entry entry) {
    return QueryRunner.executeUpdate("EntryWriter.update", connection,
        "UPDATE appraisal_entry SET " + SET + " WHERE entry_id = ?", values(entry, entry.id));
  }

  /**
   * Returns executeUpdate's result for the given id.
   */
  public int delete(String entryId) {
    return QueryRunner.executeUpdate("EntryWriter.delete", connection,
        "DELETE FROM appraisal_entry WHERE entry_id = ?", new Object[] {entryId});
  }

  /**
   * allow_copy and rating_na are read through getValue, like the text fields.
   */
  private static Object[] values(Entry e, String id) {
    return new Object[] {e.appraisalId, e.prefix, e.row, e.column, e.getValue(AppraisalCommentField.OBJECTIVES),
        e.targetDate, e.getValue(AppraisalCommentField.HOW), e.getValue(AppraisalCommentField.DETAILS),
        e.getAppraiseeRating(), e.getAppraiserRating(), e.getAgreedRating(),
        e.getValue(AppraisalCommentField.ALLOW_COPY), e.getValue(AppraisalCommentField.RATING_NA), id};
  }
}
