/*
 * Runs PageExporter on a JSON request and checks the rows it writes. These are a page record
 * located under the base path, language and request name, the page's items and options, its menu
 * entries with parent links and the page location, and its rows numbered from 1. A TaskRunner
 * subclass moves every task onto the test connection so the assertions can see the writes. A
 * second run with malformed JSON leaves isSuccess false, so the flag reflects the latest run.
 */
package com.lorlator.appl.page.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.TestDatabase;
import com.lorlator.appl.user.User2;
import com.lorlator.core.IdGenerator;
import com.lorlator.core.SessionContext;
import com.lorlator.hierarchy.TaskRunner;
import com.lorlator.io.Request2;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class PageExporterTest {

  @Test
  void exportedPageIsWrittenBelowThePathWithItsMenuTreeAndNumberedRows() throws Exception {
    try (Connection connection = TestDatabase.open("pageexport")) {
      SessionContext session = new SessionContext() {
        @Override
        public User2 getUser() {
          return null;
        }

        @Override
        public IdGenerator getIdGenerator() {
          return new IdGenerator(connection, "lorlator_ids");
        }
      };
      // Whatever connection the exporter asks for, the task runs on the test connection.
      TaskRunner runner = new TaskRunner(null) {
        @Override
        public <T> T execute(com.lorlator.hierarchy.ConnectionTask<T> task, Optional<Connection> c)
            throws java.util.concurrent.ExecutionException {
          return super.execute(task, Optional.of(connection));
        }
      };
      // The child menu m2 appears before its parent m1 in the array. The export still stores both
      // entries with m1 as m2's parent.
      String json = "{\"items\":[{\"id\":\"i1\",\"kind\":\"text\",\"content\":\"Hi\"}],"
          + "\"options\":[{\"key\":\"k\",\"id\":\"o1\",\"value\":\"v\"}],"
          + "\"menu\":[{\"id\":\"m2\",\"key\":\"child\",\"parentId\":\"m1\"},{\"id\":\"m1\",\"key\":\"root\"}],"
          + "\"rows\":[{\"id\":\"r1\"},{\"id\":\"r2\"}]}";
      // The path /pages, the language en and the request name home combine into the location
      // /pages/en/home.
      PageExporter exporter = new PageExporter("Home", "/pages", runner, session, null, "en");

      exporter.run(new Request2("home", StandardCharsets.UTF_8,
          new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))));

      assertTrue(exporter.isSuccess());
      assertEquals(List.of("Home /pages/en/home"), rows(connection, "SELECT name, location FROM page_record"));
      assertEquals(List.of("i1 text Hi"), rows(connection, "SELECT item_id, kind, content FROM page_item"));
      assertEquals(List.of("o1 k v"), rows(connection, "SELECT option_id, option_key, value FROM page_option"));
      assertEquals(List.of("m1 root null /pages/en/home", "m2 child m1 /pages/en/home"),
          rows(connection, "SELECT menu_id, menu_key, parent_id, location FROM page_menu ORDER BY menu_id"));
      // The rows get sequences 1 and 2 in array order.
      assertEquals(List.of("r1 1", "r2 2"), rows(connection, "SELECT row_id, sequence FROM page_row ORDER BY row_id"));

      // An unclosed array makes the request body unparsable.
      exporter.run(new Request2("bad", StandardCharsets.UTF_8,
          new ByteArrayInputStream("[".getBytes(StandardCharsets.UTF_8))));
      assertEquals(false, exporter.isSuccess());
    }
  }

  private static List<String> rows(Connection connection, String sql) throws Exception {
    List<String> rows = new ArrayList<>();
    try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(sql)) {
      while (rs.next()) {
        StringBuilder row = new StringBuilder();
        // Columns are joined with single spaces. An SQL NULL reads as a null string and is
        // appended as the text null, which is how m1's missing parent appears.
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
          row.append(i == 1 ? "" : " ").append(rs.getString(i));
        }
        rows.add(row.toString());
      }
    }
    return rows;
  }
}
