/*
 * Builds one labelled radio choice: the constructor makes the radio input and a label pointing at
 * its id, and getRow puts them in two cells, radio first.
 */
package com.lorlator.view.form;

import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;

/** A radio button of a form with its label, laid out as a table row. */
public class FormRow {

    private final Input input;
    private final Label label;

    public FormRow(String id, String name, String value, boolean checked, String labelText) {
        this.input = new Input(Input.RADIO, name, value == null ? "" : value);
        input.setID(id);
        input.setChecked(checked);
        // The label is tied to the radio through the id, so clicking its text selects the button;
        // a null value or label text becomes empty.
        this.label = new Label(id);
        label.addElement(labelText == null ? "" : labelText);
    }

    public Input getInputElement() {
        return input;
    }

    public Label getLabelElement() {
        return label;
    }

    public TR getRow() {
        return new TR().addElement(new TD(input)).addElement(new TD(label));
    }
}
