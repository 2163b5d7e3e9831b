/*
 * Creates Apache ECS paragraphs that write a closing tag, holding either escaped text or a link.
 */
package com.lorlator.html;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.A;
import org.apache.ecs.html.P;

/** Makes the paragraphs of pages. */
public final class ParagraphFactory {

  private ParagraphFactory() {
  }

  public static P emptyParagraph() {
    final P p = new P();
    // Forces an explicit closing tag even when the paragraph is empty.
    p.setNeedClosingTag(true);
    return p;
  }

  public static P textParagraph(String text) {
    return emptyParagraph().addElement(StringEscapeUtils.escapeHtml4(text == null ? "" : text));
  }

  public static P linkParagraph(A link) {
    return emptyParagraph().addElement(link);
  }
}
