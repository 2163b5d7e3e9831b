package com.lorlator.view.form;

import org.apache.ecs.html.Input;

/** An entry of a form: an input with its label. */
public class FormEntry extends FormField {

    /**
     * Same as a FormField; the label's for attribute comes from the input's id.
     */
    public FormEntry(String labelText, Input input) {
        super(labelText, input);
    }
}
