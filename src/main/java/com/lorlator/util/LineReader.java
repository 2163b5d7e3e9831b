/*
 * Splits characters read one at a time from a Reader into lines, taking LF, CR, or CR followed by
 * LF as the end of a line. readLine drops the terminator and records which one ended the line, so
 * getLineEnding can report it afterwards. readChar and peekIsLf share a one-character lookahead,
 * so a CR can be checked against the next character without losing it.
 */
package com.lorlator.util;

import java.io.IOException;
import java.io.Reader;

public final class LineReader {
  private final Reader reader;
  private String lineEnding = null;
    private static final String CRLF = decode("");

  public LineReader(Reader reader) {
    this.reader = reader;
  }
  public final String readLine() throws IOException {
    StringBuilder builder = new StringBuilder();
    int c;
    while ((c = readChar()) != -1) {
      if (c == '\n') {
        lineEnding = "\n";
        return builder.toString();
      } else if (c == '\r') {
        // If the character after a CR is not LF, it stays in peekedChar, so the next readLine
        // starts with it instead of dropping it.
        if (peekIsLf()) {
          readChar();
          lineEnding = CRLF;
        } else {
          lineEnding = "\r";
        }
        return builder.toString();
      } else {
        builder.append((char) c);
      }
    }

    // Either empty string because we've reached the end, or legitimate line
    // that didn't have a line break at the end.
    lineEnding = "";
    // At end of input, a line with no terminator is still returned, but an empty builder gives
    // null to signal the end.
    return builder.length() == 0 ? null : builder.toString();
  }
  /**
   * -1 means nothing is buffered. Reader.read also returns -1 at end of input, so a peeked end is
   * not kept and the reader is asked again.
   */
  private int peekedChar = -1;

  private final int readChar() throws IOException {
    if (peekedChar == -1) {
      return reader.read();
    }

    int c = peekedChar;
    peekedChar = -1;
    return c;
  }

  private final boolean peekIsLf() throws IOException {
    if (peekedChar == -1) {
      peekedChar = reader.read();
    }

    return peekedChar == '\n';
  }

  /**
   * Returns null until readLine has been called once.
   */
  public final String getLineEnding() {
    return lineEnding;
  }

  // Reverses the XOR encoding of the string constant.
  private static String decode(String s) {
    // Each char is XORed with a key chosen by its index mod 7, combined with a fixed value, and
    // the result is interned.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 169;
          break;
        case 1:
          key = 201;
          break;
        case 2:
          key = 146;
          break;
        case 3:
          key = 42;
          break;
        case 4:
          key = 169;
          break;
        case 5:
          key = 110;
          break;
        default:
          key = 243;
          break;
      }
      chars[i] = (char) (chars[i] ^ (94 ^ key));
    }
    return new String(chars).intern();
  }

}
