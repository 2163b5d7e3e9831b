package com.lorlator.view.fields;

import org.apache.ecs.html.Input;

/** A button of a form with the text that labels it. */
public class ButtonModel {

    private final String label;
    private final Input input;

    public ButtonModel(String name, String label) {
        // A null label becomes empty; the label is also the button's value.
        this.label = label == null ? "" : label;
        this.input = new Input(Input.BUTTON, name, this.label);
        // The name doubles as the id, so it must be unique on the page.
        input.setID(name);
    }

    public Input getInput() {
        return input;
    }

    public String getLabel() {
        return label;
    }
}
