/*
 * Writes appraisal_comment rows from an AppraisalCommentRecord through QueryRunner on one
 * Connection. insert and update share the array built by values, whose last slot is the comment
 * id. That slot fills the final placeholder of both statements: the comment_id column on insert
 * and the WHERE on update. insert replaces that slot with a fresh id from the IDManager.
 */
package com.lorlator.dao.appraisal;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.appraisal.AppraisalCommentRecord;
import com.lorlator.core.IDManager;

import java.sql.Connection;

/** Writes the comments and acceptances of the sections of appraisals. */
public class AppraisalCommentDao {
  private final Connection connection;
  private final IDManager idManager;

  public AppraisalCommentDao(Connection connection, IDManager idManager) {
    this.connection = connection;
    this.idManager = idManager;
  }

  /** Stores a new comment record under a new id from the id manager. */
  public void insert(AppraisalCommentRecord r) {
    Object[] values = values(r);
    // The record's own id is replaced in the array only; the new id is not written back to r, so
    // callers cannot read it from the record.
    values[values.length - 1] = Integer.toString(idManager.nextId());
    QueryRunner.executeUpdate("AppraisalCommentDao.insert", connection,
        "INSERT INTO appraisal_comment (appraisal_id, section_id, appraisee_comment, appraiser_comment,"
            + " super_appraiser_comment, compliance_attitude, appraisee_accepted, appraiser_accepted,"
            + " super_appraiser_accepted, career_dev_dialogue, comment_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        values);
  }

  /**
   * Rewrites every column of the row matching r.id, appraisal and section included, and returns
   * executeUpdate's result.
   */
  public int update(AppraisalCommentRecord r) {
    return QueryRunner.executeUpdate("AppraisalCommentDao.update", connection,
        "UPDATE appraisal_comment SET appraisal_id = ?, section_id = ?, appraisee_comment = ?, appraiser_comment = ?,"
            + " super_appraiser_comment = ?, compliance_attitude = ?, appraisee_accepted = ?, appraiser_accepted = ?,"
            + " super_appraiser_accepted = ?, career_dev_dialogue = ? WHERE comment_id = ?", values(r));
  }

  /**
   * The order must match both column lists, with the id last.
   */
  private static Object[] values(AppraisalCommentRecord r) {
    return new Object[] {r.appraisalId, r.sectionId, r.appraiseeComment, r.appraiserComment, r.superAppraiserComment,
        r.complianceAttitude, r.appraiseeAccepted, r.appraiserAccepted, r.superAppraiserAccepted, r.careerDevDialogue,
        r.id};
  }
}
