/*
 * Binds the shared detail storage of QuestionDetail to the FORM_PART type code; load, insert and
 * update only delegate to it, passing no session.
 */
package com.lorlator.dao.appl.question.detail;

import com.lorlator.appl.esignature.ESignature;

import java.sql.Connection;

/** The stored details of a form part question. */
public class FormPartDao extends QuestionDetail {

  /** The stored detail of the question. */
  public static FormPartDao load(Connection connection, String questionId) {
    return read(connection, new FormPartDao(), questionId);
  }

  public static void insert(Connection connection, FormPartDao detail, String questionId, ESignature signature) {
    create(connection, null, detail, questionId, signature);
  }

  public static void update(Connection connection, FormPartDao detail, String questionId, ESignature signature) {
    save(connection, null, detail, questionId, signature);
  }

  @Override
  protected String type() {
    // Every read and write uses this code as detail_type, so changing it leaves rows already
    // stored under the old code unread.
    return "FORM_PART";
  }
}
