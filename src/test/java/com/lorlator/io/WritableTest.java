/*
 * Checks that Writable.concat writes its parts one after another, so toString of three one-letter
 * parts gives them joined in list order.
 */
package com.lorlator.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.Writer;
import java.util.List;

import org.junit.jupiter.api.Test;

class WritableTest {

  private static Writable text(String s) {
    return new Writable() {
      @Override
      public void write(Writer out) throws java.io.IOException {
        out.write(s);
      }
    };
  }

  @Test
  void concatWritesEveryPartInOrder() {
    assertEquals("abc", Writable.concat(List.of(text("a"), text("b"), text("c"))).toString());
  }
}
