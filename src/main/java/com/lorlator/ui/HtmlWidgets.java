package com.lorlator.ui;

import com.lorlator.view.form.CheckboxElement;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.P;

/** Small widgets of pages. */
public final class HtmlWidgets {

  private HtmlWidgets() {
  }

  /** A checkbox of the name (valued "Y") with its label. */
  public static CheckboxElement createCheckboxLabel(String name, boolean checked, String label) {
    // A checked box sends "Y", which BooleanFormat.parse reads as true; an unchecked box sends
    // nothing.
    return new CheckboxElement(name, "Y", checked, label);
  }

  /** A paragraph of the text in the note style. */
  public static P createStyledParagraph(String text) {
    final P p = new P();
    p.setClass("note");
    // The text is HTML-escaped; null gives an empty paragraph.
    return p.addElement(StringEscapeUtils.escapeHtml4(text == null ? "" : text));
  }
}
