package com.lorlator.html;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.P;

/** Small HTML elements of pages. */
public final class HtmlElements {

  private HtmlElements() {
  }

  /** A block showing the error message. */
  public static Div createErrorDiv(Object message) {
    // String.valueOf writes a null message as "null" rather than failing.
    final Div div = new Div(StringEscapeUtils.escapeHtml4(String.valueOf(message)));
    div.setClass("error");
    return div;
  }

  public static P createParagraph(Element element) {
    // The element is added as it is, without escaping.
    return new P().addElement(element);
  }

  public static P createTextParagraph(String text) {
    return new P().addElement(StringEscapeUtils.escapeHtml4(text == null ? "" : text));
  }

  /** A button of the name whose label is escaped for HTML. */
  public static Input createEscapedButton(String name, String label) {
    // Only the label is escaped; the name is used as given.
    return new Input(Input.BUTTON, name, StringEscapeUtils.escapeHtml4(label == null ? "" : label));
  }
}
