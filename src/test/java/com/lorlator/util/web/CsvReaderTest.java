/*
 * Feeds strings to CsvReader and checks the rows it returns: fields split on the chosen separator,
 * lines end at CRLF or LF with no empty row after a final break, quoted fields keep separators and
 * newlines with a doubled quote read as one, a leading byte order mark is dropped, and readRow
 * gives null on empty input.
 */
package com.lorlator.util.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

class CsvReaderTest {

  private static List<List<String>> parse(char separator, String text) throws IOException {
    return new CsvReader(separator, new StringReader(text)).readAll();
  }

  @Test
  void readsRowsOfAnUploadedFile() throws IOException {
    assertEquals(List.of(List.of("id", "name"), List.of("u1", "Ann Lee"), List.of("u2", "Bo")),
        parse(',', "id,name\r\nu1,Ann Lee\r\nu2,Bo"));
  }

  @Test
  void quotedValuesKeepSeparatorsNewlinesAndDoubledQuotes() throws IOException {
    assertEquals(List.of(List.of("a;b", "say \"hi\"", "x\ny")),
        parse(';', "\"a;b\";\"say \"\"hi\"\"\";\"x\ny\"\n"));
  }

  @Test
  void byteOrderMarkIsSkippedAndEmptyInputHasNoRow() throws IOException {
    assertEquals(List.of(List.of("id")), parse(',', "\ufeffid\n"));
    assertNull(new CsvReader(',', new StringReader("")).readRow());
  }
}
