package com.lorlator.view.form;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;

/** An input field of a form with its label. */
public class FormField {

    private final String labelText;
    private final Label label;
    private final Input input;
    private final ElementContainer hints = new ElementContainer();

    public FormField(String labelText, Input input) {
        // A null label text becomes empty, so getPattern never returns null.
        this.labelText = labelText == null ? "" : labelText;
        this.input = input;
        this.label = new Label();
        // The label points at the input only if the input already has an id here; an id set later
        // is not picked up.
        final String id = input.getAttribute("id");
        if (id != null) {
            label.setFor(id);
        }
        label.addElement(this.labelText);
    }

    /** The field itself. */
    public Input getControl() {
        return input;
    }

    /** Adds the texts of the bundle to the field: its length hint. */
    public FormField applyBundle(ResourceBundle bundle) {
        return addLengthHint(bundle);
    }

    public Input getInput() {
        return input;
    }

    public Input getInputElement() {
        return input;
    }

    public Label getLabel() {
        return label;
    }

    /** The field itself. */
    public Element getField() {
        return input;
    }

    /** The label text; it may hold {0}-style places for the field and other controls. */
    public String getPattern() {
        return labelText;
    }

    /** The label followed by the field and its hints. */
    public Element getLabeledInput() {
        // The same hints container goes into every layout this field builds.
        return new ElementContainer().addElement(label).addElement(" ").addElement(input).addElement(hints);
    }

    /** The label and the field in one block. */
    public Div getContainer() {
        final Div div = new Div().addElement(getLabeledInput());
        div.setClass("form-field");
        return div;
    }

    public Element getElement() {
        return getContainer();
    }

    public Element build() {
        return getContainer();
    }

    public Element toElement() {
        return getContainer();
    }

    public Element render() {
        return getContainer();
    }

    /** The label and the field as a table row. */
    public TR getRow() {
        return new TR().addElement(new TD(label)).addElement(new TD(new ElementContainer().addElement(input)
                .addElement(hints)));
    }

    /** Marks the field as required. */
    public FormField setRequired(ResourceBundle bundle) {
        // Each call adds another star to the label, so calling it twice shows two.
        input.addAttribute("required", "required");
        final Span mark = new Span("*");
        mark.setClass("required");
        // The star's title falls back to "required" when the bundle is null or lacks the key.
        mark.setTitle(text(bundle, "field.required", "required"));
        label.addElement(mark);
        return this;
    }

    /** Adds the hint on the most characters the field takes. */
    public FormField addLengthHint(ResourceBundle bundle) {
        // Without a maxlength attribute no hint is added. The {0} takes the attribute as given,
        // e.g. maxlength 40 gives "(max. 40)".
        final String max = input.getAttribute("maxlength");
        if (max != null) {
            final Span hint = new Span(MessageFormat.format(text(bundle, "field.maxLength", "(max. {0})"), max));
            hint.setClass("hint");
            // Each call appends one more hint; applyBundle, localize and setBundle all end up
            // here.
            hints.addElement(" ").addElement(hint);
        }
        return this;
    }

    /** Marks the field as required (or not). */
    public FormField required(boolean value) {
        // Turning it off removes only the attribute; a star added by setRequired stays on the
        // label.
        if (value) {
            input.addAttribute("required", "required");
        } else {
            input.removeAttribute("required");
        }
        return this;
    }

    /** Adds the texts of the bundle to the field: its length hint. */
    public FormField localize(ResourceBundle bundle) {
        return addLengthHint(bundle);
    }

    /** Sets the bundle of the field's texts: the field shows its length hint in that language. */
    public FormField setBundle(ResourceBundle bundle) {
        return addLengthHint(bundle);
    }

    /**
     * The bundle's text of the key, or the fallback when the bundle is null or lacks the key.
     */
    static String text(ResourceBundle bundle, String key, String fallback) {
        if (bundle != null) {
            try {
                return bundle.getString(key);
            } catch (MissingResourceException e) {
                // the fallback text below
            }
        }
        return fallback;
    }
}
