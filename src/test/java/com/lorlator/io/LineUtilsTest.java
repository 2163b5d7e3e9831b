/*
 * Checks that lastLines keeps only the last n lines of a reader, and that forEachLine hands each
 * line to its consumer, accepting both CRLF and LF endings and a final line without one.
 */
package com.lorlator.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LineUtilsTest {

  @Test
  void lastLinesKeepsTheTailAndForEachLineVisitsEveryLine() throws IOException {
    assertEquals(List.of("c", "d"), new ArrayList<>(LineUtils.lastLines(new StringReader("a\nb\nc\nd\n"), 2)));
    final List<String> seen = new ArrayList<>();
    LineUtils.forEachLine(new StringReader("a\r\nb\nc"), seen::add);
    assertEquals(List.of("a", "b", "c"), seen);
  }
}
