/*
 * Writes two kinds of approval data over the one connection given at construction: approve adds a
 * signed approval record for a question, and setApproved sets the flag on the question row itself.
 * They are separate statements, and neither method calls the other.
 */
package com.lorlator.dao.appl.question.approval;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.core.IDManager;

import java.sql.Connection;
import java.sql.Timestamp;

/** Records approvals of questions and whether a question is approved. */
public class QuestionApprovalDao {
  private final Connection connection;
  private final IDManager idManager;

  public QuestionApprovalDao(Connection connection, IDManager idManager) {
    this.connection = connection;
    this.idManager = idManager;
  }

  /** Records that the user approved the question with the affirmation statement, signed. */
  public void approve(String questionId, String userId, String affirmation, ESignatureContext signature) {
    // Each record gets a fresh id from the id manager and a timestamp from the JVM clock. The
    // signature must not be null, because its signer uid, legal name and meaning are read from it
    // directly.
    QueryRunner.executeUpdate("QuestionApprovalDao.approve", connection,
        "INSERT INTO question_approval (approval_id, question_id, user_id, affirmation, signed_by, legal_name,"
            + " meaning, approved_on) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
        new Object[] {idManager.nextId(), questionId, userId, affirmation, signature.getLastUpdatedByUid(),
            signature.getUpdaterLegalName(), signature.getUpdateMeaning(), new Timestamp(System.currentTimeMillis())});
  }

  /** Marks the question approved or not, signed. */
  public int setApproved(String questionId, boolean approved, ESignatureContext signature) {
    // Returns the number of question rows changed, so 0 means no question has the id.
    return QueryRunner.executeUpdate("QuestionApprovalDao.setApproved", connection,
        "UPDATE question SET approved = ?, updated_by = ?, last_updated = ? WHERE question_id = ?",
        new Object[] {approved, signature.getLastUpdatedByUid(), new Timestamp(System.currentTimeMillis()),
            questionId});
  }
}
