package com.lorlator.view.util;

import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TextArea;

/** Builds the HTML elements of a form page. */
public class ElementBuilder {

    /** A block element with the name as its class. */
    public Element createElement(String name) {
        return new Div().setClass(name);
    }

    /** A text input of the name holding the value. */
    public Element createField(String name, String value) {
        // A null value gives an empty field.
        return new Input(Input.TEXT, name, value == null ? "" : value);
    }

    public Element createLabel(String text) {
        return new Label().addElement(encodeText(text));
    }

    /** The text escaped for HTML; a plural text ends with "s". */
    public String createText(String text, boolean singular) {
        final String value = text == null ? "" : text;
        // For example, ("course", false) gives "courses", while "class" stays "class" because it
        // already ends with "s". An empty or null text stays empty rather than becoming "s".
        return encodeText(singular || value.isEmpty() || value.endsWith("s") ? value : value + "s");
    }

    public String encodeText(String text) {
        // Every text this builder puts into markup goes through here. Null becomes empty and
        // everything else is escaped.
        return text == null ? "" : StringEscapeUtils.escapeHtml4(text);
    }

    /** An empty hidden field of the name. */
    public Element createHidden(String name) {
        return new Input(Input.HIDDEN, name, "");
    }

    /** A block standing for the component, identified by its id. */
    public Element createComponent(String componentId, PageContext context) {
        final Div div = new Div();
        div.setID(componentId);
        div.setClass("component");
        // For example, Locale.CANADA_FRENCH gives lang "fr-CA".
        div.setLang(context.getLocale() == null ? null : context.getLocale().toLanguageTag());
        return div;
    }

    /** An input of the type, size and most length. */
    public Element createSizedField(String name, String value, String type, int size, int maxLength) {
        return createSizedFieldFlagged(name, value, type, size, maxLength, false);
    }

    public Element createSizedFieldFlagged(String name, String value, String type, int size, int maxLength,
            boolean disabled) {
        final Input input = new Input(type, name, value == null ? "" : value);
        input.setSize(size);
        input.setMaxlength(maxLength);
        input.setDisabled(disabled);
        return input;
    }

    /** A label and its value side by side. */
    public Element createPair(String key, String label) {
        // The label text comes first in a Label and the key's text follows in a Span. Both are
        // escaped.
        return new ElementContainer().addElement(new Label().addElement(encodeText(label)))
                .addElement(new Span(encodeText(key)));
    }

    public Element createButton(String name) {
        // The name is both the submitted name and the caption. It is used as given.
        return new Input(Input.SUBMIT, name, name);
    }

    /** A select of the options with the option of the value selected marked. */
    public Element createSelect(String name, Option[] options, String selectedValue) {
        final Select select = new Select(name);
        if (options != null) {
            for (final Option option : options) {
                // Options match on their value attribute, exactly and case-sensitively. The
                // caller's Option objects are marked in place, and options that were already
                // selected stay selected. A null array gives an empty select.
                if (selectedValue != null && selectedValue.equals(option.getAttribute("value"))) {
                    option.setSelected(true);
                }
                select.addElement(option);
            }
        }
        return select;
    }

    public Element createTextArea(String text) {
        return new TextArea().addElement(new StringElement(encodeText(text)));
    }
}
