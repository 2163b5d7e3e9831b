/*
 * Checks that LocaleTextLoader cuts each line only at the first character of a multi-character
 * delimiter. With "|;", the first line is split at the pipe and keeps its semicolon in the text,
 * while the second line, which has only a semicolon, is not stored. Stored rows are read back with
 * TextLoaderTest.texts.
 */
package com.lorlator.custom.jlr.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.core.ConnectionPool;
import com.lorlator.hierarchy.TaskRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class LocaleTextLoaderTest {

  @Test
  void linesAreSplitAtTheFirstCharacterOfTheDelimiter() throws Exception {
    try (Connection connection = TestDatabase.open("jlrlocaletexts")) {
      TaskRunner runner = new TaskRunner(new ConnectionPool("jdbc:h2:mem:jlrlocaletexts", "", "", 1));
      new LocaleTextLoader(runner, null, null, Locale.FRENCH, "", "|;", null).read(
          new ByteArrayInputStream("C1|Un;deux\nC2;Deux\n".getBytes(StandardCharsets.UTF_8)));

      assertEquals(List.of("C1 fr Un;deux"), TextLoaderTest.texts(connection));
    }
  }
}
