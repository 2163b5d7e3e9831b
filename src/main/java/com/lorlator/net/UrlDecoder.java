package com.lorlator.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** Decoding of form-encoded (application/x-www-form-urlencoded) text as UTF-8. */
public final class UrlDecoder {
  private UrlDecoder() {
  }

  /** The decoded text; null stays null. */
  public static String decode(String s) {
    if (s == null) {
      return null;
    }
    try {
      // URLDecoder turns '+' into a space: "a%20b+c" decodes to "a b c".
      return URLDecoder.decode(s, StandardCharsets.UTF_8.name());
    } catch (UnsupportedEncodingException e) {
      // Every JVM must support UTF-8, so this is not expected to be reached.
      throw new AssertionError(e);
    }
  }
}
