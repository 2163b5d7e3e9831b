package com.lorlator.view.field;

import com.lorlator.view.widget.LabeledInput;

import org.apache.ecs.html.Input;

/** A radio button of a form with its label. */
public class RadioField extends LabeledInput {

    /** A radio button of the group name with the value; checked when checked. */
    public RadioField(String name, String value, String id, boolean checked, String labelText) {
        super(labelText, radio(name, value, id, checked));
    }

    private static Input radio(String name, String value, String id, boolean checked) {
        // A null value is sent as empty text. Buttons of one group share the name.
        final Input radio = new Input(Input.RADIO, name, value == null ? "" : value);
        // Without an id, the button gets no id attribute.
        if (id != null) {
            radio.setID(id);
        }
        radio.setChecked(checked);
        return radio;
    }
}
