/*
 * Checks NormalizedPath: a path starting with / or \ gets every separator swapped for the other
 * style, one starting otherwise, such as c:/x\y, keeps its mix unchanged, and a blank path throws.
 */
package com.lorlator.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class NormalizedPathTest {

  @Test
  void convertsFromTheStyleOfTheLeadingSeparator() {
    final NormalizedPath unix = new NormalizedPath("/data/files/a.txt");
    assertEquals("\\data\\files\\a.txt", unix.getWindowsPath());
    final NormalizedPath windows = new NormalizedPath("\\data\\b.txt");
    assertEquals("/data/b.txt", windows.getUnixPath());
    assertEquals("c:/x\\y", new NormalizedPath("c:/x\\y").getUnixPath());
  }

  @Test
  void blankPathIsRejected() {
    assertThrows(RuntimeException.class, () -> new NormalizedPath(" "));
  }
}
