/*
 * Exports the users table as CSV through UserTableExporter and checks each line: a header, then
 * one 25-field row per user, separated by CRLF.
 */
package com.lorlator.external.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.core.ContextManager;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class UserTableExporterTest {

  @Test
  void usersAreWrittenOneRowEachUnderTheHeader() throws Exception {
    try (Connection connection = TestDatabase.open("usertableexport"); Statement st = connection.createStatement()) {
      st.execute("INSERT INTO users (id, user_id, organization_id, gender, first_name, last_name, status, last_login,"
          + " city, email) VALUES ('1', 'u1', 'O1', ' female', 'Ann', 'Lee', 1, TIMESTAMP '2024-03-05 14:30:00',"
          + " 'Bath, UK', 'a@x.test'), ('2', 'u2', NULL, NULL, 'Bo', 'Ng', 4, NULL, NULL, NULL)");
      // The connection is handed out and never released, so the try-with-resources closes it.
      ContextManager context = new ContextManager(new Properties()) {
        @Override
        public Connection getConnection() {
          return connection;
        }

        @Override
        public void releaseConnection(Connection c) {
        }
      };
      StringWriter out = new StringWriter();

      new UserTableExporter("SRC").exportTable(new StepSwitchMap(out, context, null));

      String[] lines = out.toString().split("\r\n");
      assertEquals(3, lines.length);
      assertEquals(25, lines[0].split(",").length);
      // The expected row has the source name in the second field, gender ' female' written as f,
      // status 1 as Y, the last login as text, and a city containing a comma quoted.
      assertEquals("u1,SRC,,O1,,f,Ann,Lee,Y,2024-03-05 14:30:00,N,,,,\"Bath, UK\",,,,,,,,a@x.test,,", lines[1]);
      // Status 4 gives N, and null columns give empty fields.
      assertEquals("u2,SRC,,,,,Bo,Ng,N,,N,,,,,,,,,,,,,,", lines[2]);
    }
  }
}
