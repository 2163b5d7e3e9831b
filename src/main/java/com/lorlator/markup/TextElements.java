package com.lorlator.markup;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.P;

/** Text as HTML elements. */
public final class TextElements {
  private TextElements() {
  }

  /** A paragraph of the text, escaped. */
  public static P createTextParagraph(String text) {
    // Null text gives an empty paragraph instead of failing, and markup in the text is escaped.
    return new P().addElement(StringEscapeUtils.escapeHtml4(text == null ? "" : text));
  }
}
