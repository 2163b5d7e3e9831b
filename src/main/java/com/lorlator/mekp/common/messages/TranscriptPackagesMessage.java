/*
 * Message carrying a user's transcripts to the client. loadRelativeData fills it: it sets the
 * session id to the user id, collects the user's transcript keys with one query, then loads the
 * matching records through the completion DAO on the same connection, which goes back to the
 * context afterwards.
 */
package com.lorlator.mekp.common.messages;

import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.completion.CompletionDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/** The transcripts of a user sent to the client. */
@Getter
public class TranscriptPackagesMessage extends BaseMessage {
  /**
   * Final and created empty; loads append to it, so calling loadRelativeData twice adds the
   * records again.
   */
  private final List<TranscriptEntry2> transcripts = new ArrayList<>();

  /** Loads the transcripts of the user of the client session (the session id is the user id). */
  public void loadRelativeData(ContextManager contextManager, String userId, ContextManager session) throws SQLException {
    setSessionId(userId);
    Connection connection = contextManager.getConnection();
    try {
      // Keys are gathered first so that all records can be fetched in one DAO call.
      List<String> keys = new ArrayList<>();
      try (PreparedStatement statement = connection.prepareStatement("SELECT transcript_key FROM transcript WHERE user_id = ?")) {
        statement.setString(1, userId);
        try (ResultSet rs = statement.executeQuery()) {
          while (rs.next()) {
            keys.add(rs.getString(1));
          }
        }
      }
      // With no transcript keys the DAO is not called and the list stays as it was.
      if (!keys.isEmpty()) {
        transcripts.addAll(new CompletionDao(connection).findRecords(keys.toArray(new String[0])));
      }
    } finally {
      // Released even when a query fails; the SQLException still reaches the caller.
      contextManager.releaseConnection(connection);
    }
  }
}
