package com.lorlator.dao.appl.question.detail;

import com.lorlator.appl.esignature.ESignature;

import java.sql.Connection;

/** The stored details of a rating question, with its label and calibration. */
public class RecordDao extends QuestionDetail {

  /** The stored detail of the question. */
  public static RecordDao load(Connection connection, String questionId) {
    return read(connection, new RecordDao(), questionId);
  }

  public static void insert(Connection connection, RecordDao detail, String questionId, ESignature signature) {
    create(connection, null, detail, questionId, signature);
  }

  public static void update(Connection connection, RecordDao detail, String questionId, ESignature signature) {
    // This type passes no session on to the shared store.
    save(connection, null, detail, questionId, signature);
  }

  @Override
  protected String type() {
    // Rows are stored under this code. Changing it would stop rows stored under the old code from
    // loading.
    return "RATING";
  }
}
