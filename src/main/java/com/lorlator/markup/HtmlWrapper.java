package com.lorlator.markup;

import org.apache.ecs.Element;
import org.apache.ecs.html.Span;

/** Puts an element into a span, so that it can be styled as a whole. */
public final class HtmlWrapper {
  private HtmlWrapper() {
  }

  /**
   * Returns a new span on each call, with the element as its only child.
   */
  public static Span wrap(Element element) {
    Span span = new Span();
    span.addElement(element);
    return span;
  }
}
