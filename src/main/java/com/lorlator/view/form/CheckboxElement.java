/*
 * Builds one checkbox input and its label when constructed and keeps them for the element's
 * lifetime. Each rendering method wraps those same two instances in a new container: getElement or
 * render for the bare markup, toElement or build for a form-field div, and getRow for a table row.
 * Changes made through getInput or getLabel therefore show in all later output. The optional help
 * text is appended as a hint span only when it is non-empty.
 */
package com.lorlator.view.form;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;

/** A checkbox with its label and an optional help text. */
public class CheckboxElement {

    private final Input input;
    private final Label label;
    private final String help;

    /**
     * The name doubles as the id, so the label is tied to the input by its for attribute.
     */
    public CheckboxElement(String name, String value, boolean checked, String labelText) {
        this(name, name, value, checked, labelText, null);
    }

    public CheckboxElement(String id, String name, String value, boolean checked, String labelText) {
        this(id, name, value, checked, labelText, null);
    }

    /**
     * A null or empty id leaves both the input's id and the label's for attribute unset, so the
     * label isn't linked to the checkbox.
     */
    public CheckboxElement(String id, String name, String value, boolean checked, String labelText, String help) {
        // A null value is sent as an empty string, which is also what getValue then returns.
        this.input = new Input(Input.CHECKBOX, name, value == null ? "" : value);
        if (id != null && !id.isEmpty()) {
            input.setID(id);
        }
        input.setChecked(checked);
        this.label = new Label();
        if (id != null && !id.isEmpty()) {
            label.setFor(id);
        }
        label.addElement(labelText == null ? "" : labelText);
        // Null when either shorter constructor was used, so no hint is shown.
        this.help = help;
    }

    public Input getInput() {
        return input;
    }

    public Input toInput() {
        return input;
    }

    public String getValue() {
        return input.getAttribute("value");
    }

    /** The markup of the checkbox with its label. */
    public String toHtml() {
        return getElement().toString();
    }

    public Label getLabel() {
        return label;
    }

    /** The checkbox, its label and the help text. */
    public Element getElement() {
        // The input comes before its label, with a space between them.
        final ElementContainer container = new ElementContainer().addElement(input).addElement(" ").addElement(label);
        if (help != null && !help.isEmpty()) {
            final Span hint = new Span(help);
            hint.setClass("hint");
            container.addElement(" ").addElement(hint);
        }
        return container;
    }

    public Element render() {
        return getElement();
    }

    /** The checkbox with its label in one block. */
    public Element toElement() {
        return new Div().addElement(getElement()).setClass("form-field");
    }

    public Element build() {
        return toElement();
    }

    /** The checkbox with its label as a table row spanning both columns. */
    public TR getRow() {
        // Spans two cells so the checkbox fills a row of a two-column label and field table.
        return new TR().addElement(new TD().setColSpan(2).addElement(getElement()));
    }
}
