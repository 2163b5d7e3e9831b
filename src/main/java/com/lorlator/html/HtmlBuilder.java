/*
 * Builds an Apache ECS paragraph holding HTML-escaped text; null text gives an empty paragraph.
 */
package com.lorlator.html;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.P;

/** Builds small parts of pages. */
public final class HtmlBuilder {

  private HtmlBuilder() {
  }

  public static P createTextParagraph(String text) {
    return new P().addElement(StringEscapeUtils.escapeHtml4(text == null ? "" : text));
  }
}
