/*
 * Binds the shared detail storage of QuestionDetail to the OPTIONS type code. Unlike the other
 * detail types shown, its insert and update take a session context and hand it on to the shared
 * create and save.
 */
package com.lorlator.dao.appl.question.detail;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.core.SessionContext;

import java.sql.Connection;

/** The stored details of a options question. */
public class OptionsDao extends QuestionDetail {

  /** The stored detail of the question. */
  public static OptionsDao load(Connection connection, String questionId) {
    return read(connection, new OptionsDao(), questionId);
  }

  public static void insert(Connection connection, SessionContext session, OptionsDao detail, String questionId, ESignature signature) {
    create(connection, session, detail, questionId, signature);
  }

  public static void update(Connection connection, SessionContext session, OptionsDao detail, String questionId, ESignature signature) {
    save(connection, session, detail, questionId, signature);
  }

  @Override
  protected String type() {
    // Every read and write uses this code as detail_type, so changing it leaves rows already
    // stored under the old code unread.
    return "OPTIONS";
  }
}
