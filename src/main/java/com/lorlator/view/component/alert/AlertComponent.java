/*
 * Builds an alert as two sibling elements: a trigger span with the alert's id holding either a
 * label or an icon span, and a box div whose id is the alert's id plus "-box", holding the escaped
 * title, the escaped message and any added content. The fluent setters only store or append state,
 * and nothing is rendered until generate runs; toString returns the same markup as generate.
 */
package com.lorlator.view.component.alert;

import com.lorlator.view.component.ComponentRenderable;
import com.lorlator.view.component.dialog.DialogType;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Span;

/**
 * An alert: an icon that shows a box with a title, a message and further content when the user
 * points at it.
 */
public class AlertComponent implements ComponentRenderable {

    private final String id;
    private final String style;
    private final Element label;
    private String title;
    private String message;
    private final ElementContainer content = new ElementContainer();

    public AlertComponent(String id) {
        this(id, DialogType.WARNING);
    }

    public AlertComponent(String id, DialogType type) {
        this(id, type.getStyle());
    }

    /** An alert whose icon has the style class. */
    public AlertComponent(String id, String style) {
        this.id = id;
        this.style = style;
        // A null label makes generate take the icon branch.
        this.label = null;
    }

    /** An alert shown by the label instead of an icon. */
    public AlertComponent(String id, Span label) {
        this.id = id;
        // A label-based alert still keeps the warning style, though generate shows only the label
        // and never uses this style.
        this.style = DialogType.WARNING.getStyle();
        this.label = label;
    }

    public AlertComponent withTitle(String text) {
        this.title = text;
        return this;
    }

    public AlertComponent setMessage(String text) {
        this.message = text;
        return this;
    }

    public AlertComponent setText(String text) {
        return setMessage(text);
    }

    public AlertComponent setBody(Element element) {
        // Elements accumulate: each call appends to the content instead of replacing it, so
        // setBody and setContent both add.
        content.addElement(element);
        return this;
    }

    public AlertComponent setContent(Element element) {
        return setBody(element);
    }

    /** The alert's trigger and its box. */
    @Override
    public Element generate() {
        final Span trigger = new Span();
        trigger.setID(id);
        trigger.setClass("alert-trigger");
        if (label != null) {
            trigger.addElement(label);
        } else {
            final Span icon = new Span();
            icon.setClass(style);
            // Forces an explicit closing tag so browsers do not treat the empty icon span as left
            // open.
            icon.setNeedClosingTag(true);
            trigger.addElement(icon);
        }
        final Div box = new Div();
        box.setID(id + "-box");
        box.setClass("alert-box");
        if (title != null) {
            box.addElement(new Div(StringEscapeUtils.escapeHtml4(title)).setClass("alert-title"));
        }
        if (message != null) {
            box.addElement(new Div(StringEscapeUtils.escapeHtml4(message)).setClass("alert-message"));
        }
        box.addElement(content);
        return new ElementContainer().addElement(trigger).addElement(box);
    }

    @Override
    public String toString() {
        return generate().toString();
    }
}
