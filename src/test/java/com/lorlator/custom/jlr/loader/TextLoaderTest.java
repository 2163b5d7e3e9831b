/*
 * Loads delimited code-and-text lines through TextLoader into text_resource, then checks the
 * stored key, locale and text. A key is made of the prefix, the code and the suffix, so C1 becomes
 * course.C1.title. A later line for the same code replaces the earlier text.
 */
package com.lorlator.custom.jlr.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.core.ConnectionPool;
import com.lorlator.hierarchy.TaskRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class TextLoaderTest {

  /**
   * Shared with LocaleTextLoaderTest; it returns "key locale text" strings ordered by key.
   */
  static List<String> texts(Connection connection) throws Exception {
    List<String> texts = new ArrayList<>();
    ResultSet rs = connection.createStatement().executeQuery(
        "SELECT text_key, locale, text FROM text_resource ORDER BY text_key");
    while (rs.next()) {
      texts.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
    }
    return texts;
  }

  @Test
  void eachLineWithACodeStoresItsTextUnderTheKeyAndALaterLineReplacesIt() throws Exception {
    try (Connection connection = TestDatabase.open("jlrtexts")) {
      TaskRunner runner = new TaskRunner(new ConnectionPool("jdbc:h2:mem:jlrtexts", "", "", 1));
      TextLoader loader = new TextLoader(null, runner, null, "course.", Locale.GERMANY, ';', ".title");
      // Lines without the delimiter, blank lines and lines with an empty code are skipped; the
      // spaces around C2's code and text are trimmed.
      loader.read(new ByteArrayInputStream("C1;Alt\nno code here\n\n;empty code\nC2 ; Zwei\nC1;Eins\n"
          .getBytes(StandardCharsets.UTF_8)));

      assertEquals(List.of("course.C1.title de_DE Eins", "course.C2.title de_DE Zwei"), texts(connection));
    }
  }
}
