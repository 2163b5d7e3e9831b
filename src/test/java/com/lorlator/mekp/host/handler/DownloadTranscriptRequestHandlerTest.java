/*
 * Sends a DownloadTranscriptsMessage through DownloadTranscriptRequestHandler and checks that it
 * succeeds and returns the transcripts of the user named by the message's session id. The database
 * holds two transcripts for u1 and one for u2, so only t1 and t2 may come back.
 */
package com.lorlator.mekp.host.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.core.ContextManager;
import com.lorlator.mekp.common.configuration.MekpContext;
import com.lorlator.mekp.common.messages.DownloadTranscriptsMessage;
import com.lorlator.mekp.common.messages.MekpRequest;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;

import java.sql.Connection;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class DownloadTranscriptRequestHandlerTest {

  @Test
  void aClientGetsTheTranscriptsOfTheUserOfItsSession() throws Exception {
    try (Connection connection = TestDatabase.open("downloadtranscripts")) {
      connection.createStatement().execute("INSERT INTO transcript (transcript_key, transcript_id, user_id, course_id)"
          + " VALUES ('k1', 't1', 'u1', 'C1'), ('k2', 't2', 'u1', 'C2'), ('k3', 't3', 'u2', 'C1')");
      Properties settings = new Properties();
      // The settings point the context at the same in-memory database URL as the test connection,
      // with empty credentials, so a connection the context opens reaches the inserted rows.
      settings.setProperty("lorlator.jdbc.url", connection.getMetaData().getURL());
      settings.setProperty("lorlator.jdbc.user", "");
      settings.setProperty("lorlator.jdbc.password", "");
      ContextManager context = new ContextManager(settings) { };
      DownloadTranscriptsMessage message = new DownloadTranscriptsMessage(new String[0]);
      // Here the session id is the user id, u1.
      message.setSessionId("u1");
      DownloadTranscriptRequestHandler handler =
          new DownloadTranscriptRequestHandler(connection, new MekpContext(context, Set.of("F")), null, false);

      ResponseMessage response = handler.handle(MekpRequest.create("client1", null, message, "1", Set.of("F"), Set.of(),
          false), context);

      assertEquals(MekpResponseCode.SUCCESSFUL, response.getResponseCode());
      // The ids are sorted before comparing, since the order of the returned transcripts is not
      // asserted.
      assertEquals(List.of("t1", "t2"), response.getTranscriptPackages().getTranscripts().stream()
          .map(TranscriptEntry2::getId).sorted().collect(Collectors.toList()));
    }
  }
}
