/*
 * Checks that handling a successful response in InitSyncTimeRequester writes the server time into
 * configuration_record. The existing network_time_stamp of 5 is replaced and outbox_message_id is
 * added, both set to 1000, the millisecond value of the server Date.
 */
package com.lorlator.mekp.client.requestor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.core.ContextManager;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class InitSyncTimeRequesterTest {

  @Test
  void initialSyncOfANewClientStoresTheHostTimeAndTheIdBuffer() throws Exception {
    try (Connection connection = TestDatabase.open("initsynctime")) {
      connection.createStatement().execute(
          "INSERT INTO configuration_record (name, value) VALUES ('network_time_stamp', '5')");
      Properties settings = new Properties();
      // The requester takes its JDBC settings from the context properties, so they point at this
      // same database. NON_KEYWORDS=VALUE lets H2 accept value as a column name.
      settings.setProperty("lorlator.jdbc.url", connection.getMetaData().getURL() + ";NON_KEYWORDS=VALUE");
      settings.setProperty("lorlator.jdbc.user", "");
      settings.setProperty("lorlator.jdbc.password", "");
      ResponseMessage response = new ResponseMessage();
      response.setResponseCode(MekpResponseCode.SUCCESSFUL);
      response.setServerTime(new Date(1000));

      new InitSyncTimeRequester(new ContextManager(settings) { }, "u1", "auto", true).handleResponse(response);

      StringBuilder stored = new StringBuilder();
      try (ResultSet rs = connection.createStatement().executeQuery(
          "SELECT name, value FROM configuration_record ORDER BY name")) {
        while (rs.next()) {
          // Rows are joined as name=value, each followed by a space, in name order, which gives
          // the exact string asserted below.
          stored.append(rs.getString(1)).append('=').append(rs.getString(2)).append(' ');
        }
      }
      assertEquals("network_time_stamp=1000 outbox_message_id=1000 ", stored.toString());
    }
  }
}
