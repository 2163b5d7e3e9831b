/*
 * Wraps a label's text in a span of the given style class, HTML-escaping the text so it shows
 * literally.
 */
package com.lorlator.view.component;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Span;

/** A label of a component with its style class. */
public class LabelWidget {

    private final String text;
    private final String styleClass;

    public LabelWidget(String text, String styleClass) {
        this.text = text;
        this.styleClass = styleClass;
    }

    public Element generate() {
        // A null text renders as an empty span instead of failing in the escaper.
        final Span span = new Span(StringEscapeUtils.escapeHtml4(text == null ? "" : text));
        span.setClass(styleClass);
        return span;
    }
}
