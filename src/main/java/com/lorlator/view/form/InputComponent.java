package com.lorlator.view.form;

import org.apache.ecs.html.Input;

/** A text input of a form with its label. */
public class InputComponent extends FormField {

    public InputComponent(String name, String value, String labelText) {
        super(labelText, text(name, value));
    }

    private static Input text(String name, String value) {
        final Input input = new Input(Input.TEXT, name, value == null ? "" : value);
        // The id is the name, so the label FormField builds points at this input.
        input.setID(name);
        return input;
    }
}
