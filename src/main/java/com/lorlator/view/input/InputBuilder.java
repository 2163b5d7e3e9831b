/*
 * Collects an input's settings through chained setters and turns them into an ECS input on build.
 * The input starts hidden, with an empty name and value, and the getters read either the settings
 * or the last built input.
 */
package com.lorlator.view.input;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Span;

/** Builds an input: its type, name, id and value. */
public class InputBuilder {

    private String type = Input.HIDDEN;
    private String name = "";
    private String id;
    private String value = "";
    private boolean readOnly;
    private boolean required;
    private Input input;

    private InputBuilder() {
    }

    /** A builder of a hidden input. */
    public static InputBuilder builder() {
        return new InputBuilder();
    }

    public InputBuilder type(String inputType) {
        this.type = inputType;
        return this;
    }

    public InputBuilder name(String inputName) {
        this.name = inputName;
        return this;
    }

    public InputBuilder id(String inputId) {
        this.id = inputId;
        return this;
    }

    public InputBuilder value(String inputValue) {
        this.value = inputValue == null ? "" : inputValue;
        return this;
    }

    public InputBuilder readOnly(boolean flag) {
        this.readOnly = flag;
        return this;
    }

    public InputBuilder required(boolean flag) {
        this.required = flag;
        return this;
    }

    /** Builds the input; the getters return it from then on. */
    public InputBuilder build() {
        // Each call makes a new input from the current settings, so setters called after build
        // change nothing until build runs again.
        input = new Input(type, name, value);
        if (id != null) {
            input.setID(id);
        }
        input.setReadOnly(readOnly);
        if (required) {
            input.addAttribute("required", "required");
        }
        return this;
    }

    public Input getInput() {
        // Builds on first use when build was never called.
        if (input == null) {
            build();
        }
        return input;
    }

    /** The value of the input as shown to the user. */
    public Element getElement() {
        // Shows the stored value rather than the built input's, escaped for HTML; the value setter
        // has already turned a null value into an empty one.
        final Span shown = new Span(StringEscapeUtils.escapeHtml4(value));
        shown.setClass("input-value");
        return shown;
    }
}
