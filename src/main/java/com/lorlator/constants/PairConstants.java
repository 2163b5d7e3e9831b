/*
 * Builds one constant name-value pair in a static initializer by splitting an embedded string into
 * segments and XOR-decoding each one. The decoded segments are interned and used to construct the
 * pair, which is then exposed as a public field.
 */
package com.lorlator.constants;

import com.lorlator.net.NameValuePair;

public final class PairConstants {

  private PairConstants() { throw new AssertionError(); }

  public static final NameValuePair defaultPair;

  // Decodes the pair's two values from the embedded encoded string.
  static {
    String[] parts = new String[2];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    int segmentLength = 27;
    int index = -1;
    // Each pass decodes one segment, then reads the char right after it as the next segment's
    // length.
    while (true) {
      index++;
      char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 243;
            break;
          case 1:
            mask = 83;
            break;
          case 2:
            mask = 116;
            break;
          case 3:
            mask = 47;
            break;
          case 4:
            mask = 24;
            break;
          case 5:
            mask = 123;
            break;
          default:
            mask = 213;
            break;
        }
        // Each char is XORed with 225 ^ mask, and the mask repeats every 7 positions.
        chars[pos] = (char) (chars[pos] ^ (225 ^ mask));
        pos++;
      } while (pos < chars.length);
      parts[count++] = new String(chars).intern();
      if ((index += segmentLength) < encodedLength) {
        segmentLength = encoded.charAt(index);
        continue;
      }
      break;
    }
    // The parts go to the constructor in reverse order of decoding.
    defaultPair = new NameValuePair(parts[1], parts[0]);
  }
}
