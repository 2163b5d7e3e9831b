package com.lorlator.dao.appl.question.detail;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.core.SessionContext;

import java.sql.Connection;

/** The stored details of a section question (a list of items to order or choose from). */
public class SectionDao extends QuestionDetail {

  /** The stored detail of the question. */
  public static SectionDao load(Connection connection, String questionId) {
    // There are no fields of its own, so read alone fills the whole object.
    return read(connection, new SectionDao(), questionId);
  }

  /**
   * Unlike ScoreDao, this passes the session on to create and save.
   */
  public static void insert(Connection connection, SessionContext session, SectionDao detail, String questionId, ESignature signature) {
    create(connection, session, detail, questionId, signature);
  }

  public static void update(Connection connection, SessionContext session, SectionDao detail, String questionId, ESignature signature) {
    save(connection, session, detail, questionId, signature);
  }

  @Override
  protected String type() {
    return "SECTION";
  }
}
