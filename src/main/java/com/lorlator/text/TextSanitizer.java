package com.lorlator.text;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Makes stored texts (which may hold HTML) fit for plain output on one line: tags removed,
 * entities resolved, line breaks and control characters turned into spaces.
 */
public final class TextSanitizer {
  private static final int SUMMARY_LENGTH = 200;
  private static final TextSanitizer INSTANCE = new TextSanitizer();

  private TextSanitizer() {
  }

  public static TextSanitizer getInstance(boolean shared) {
    return INSTANCE;
  }

  /** The plain text on one line; null stays null. */
  public static String sanitize(String text) {
    if (text == null) {
      return null;
    }
    // Tags become spaces before unescaping, so "a<br>b" gives "a b" and escaped text such as
    // &lt;b&gt; stays as literal text.
    String plain = StringEscapeUtils.unescapeHtml4(text.replaceAll("<[^>]*>", " "));
    StringBuilder sb = new StringBuilder(plain.length());
    for (char c : plain.toCharArray()) {
      // Line breaks and tabs are control characters, so they become spaces here.
      sb.append(Character.isISOControl(c) ? ' ' : c);
    }
    // Only runs of ordinary spaces collapse. Non-breaking spaces produced by &nbsp; are neither
    // collapsed nor trimmed.
    return sb.toString().replaceAll(" {2,}", " ").trim();
  }

  /** The plain text, cut at a word to at most 200 characters with "..." when cut. */
  public static String toSummary(String text) {
    String plain = sanitize(text);
    if (plain == null || plain.length() <= SUMMARY_LENGTH) {
      return plain;
    }
    // Cuts at the last space at or before index 197, so the result plus "..." is at most 200
    // characters. With no such space the text is cut hard at 197.
    int cut = plain.lastIndexOf(' ', SUMMARY_LENGTH - 3);
    return plain.substring(0, cut > 0 ? cut : SUMMARY_LENGTH - 3) + "...";
  }
}
