/*
 * Checks that ResultRowMapper, run through QueryRunner.queryForList on a test database, turns each
 * users row into a Request with an id, a flag, cleaned text, a posted time and an author. The test
 * inserts two rows, reads them back in id order and compares a single line built from each
 * Request's fields.
 */
package com.lorlator.appl.R;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.TestDatabase;
import com.lorlator.text.TextSanitizer;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ResultRowMapperTest {

  @Test
  void rowsBecomeRequestsWithPlainTextFlagAndAuthor() throws Exception {
    try (Connection connection = TestDatabase.open("requestrows"); Statement st = connection.createStatement()) {
      // Row r1 has markup, an entity and a newline in its description, so the text cleaning is
      // exercised; r2 has a null time and a null description, and these come back as null.
      st.execute("INSERT INTO users (id, user_id, created_on, description, is_manager, first_name, last_name) VALUES"
          + " ('r1', 'u1', TIMESTAMP '2024-01-02 03:04:05', '<p>Why &amp;\nhow?</p>', TRUE, 'Ann', 'Lee'),"
          + " ('r2', 'u2', NULL, NULL, FALSE, 'Bo', 'Ng')");

      List<Request> requests = QueryRunner.queryForList("test", connection, "SELECT id, created_on, user_id,"
          + " description, is_manager, first_name, last_name FROM users ORDER BY id",
          new ResultRowMapper(TextSanitizer.getInstance(true)));

      // The expected lines show is_manager becoming the flag and "Why & how?" as the cleaned text.
      // The time prints with a trailing .0, and user_id, first_name and last_name fill the author.
      assertEquals(List.of("r1 true Why & how? 2024-01-02 03:04:05.0 u1 Ann Lee", "r2 false null null u2 Bo Ng"),
          requests.stream().map(r -> r.getId() + " " + r.isFlagged() + " " + r.getText() + " " + r.getPosted() + " "
              + r.getAuthor().getId() + " " + r.getAuthor().getFirstName() + " " + r.getAuthor().getLastName())
              .collect(Collectors.toList()));
    }
  }
}
