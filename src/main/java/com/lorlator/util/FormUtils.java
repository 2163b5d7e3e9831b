package com.lorlator.util;

import com.lorlator.view.widget.LabeledField;

import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Legend;

/** Parts of settings forms: field sets with a legend, labelled inputs and hidden fields. */
public final class FormUtils {
    private FormUtils() {
    }

    public static FieldSet createFieldSet(String legend) {
        FieldSet set = new FieldSet();
        set.addElement(new Legend(legend));
        return set;
    }

    /** A labelled checkbox sending "Y" when checked. */
    public static LabeledField createCheckbox(String name, String id, boolean checked, String label) {
        // The value is always "Y"; an unchecked box sends no field at all, so absence must be read
        // as false.
        Input input = new Input(Input.CHECKBOX, name, "Y");
        // A null or empty id leaves the input without an id attribute.
        if (id != null && !id.isEmpty()) {
            input.setID(id);
        }
        input.setChecked(checked);
        return new LabeledField(label, input);
    }

    /** A labelled text input taking up to maxLength characters. */
    public static LabeledField createTextField(String name, String value, int maxLength, int size, String label) {
        // A null value shows as an empty field.
        Input input = new Input(Input.TEXT, name, value == null ? "" : value);
        input.setMaxlength(maxLength);
        input.setSize(size);
        return new LabeledField(label, input);
    }

    /** A labelled radio button of the group name; the hint shows as the button's tooltip. */
    public static com.lorlator.view.field.RadioField createRadio(String id, String name, String value, boolean checked,
            String label, String hint) {
        com.lorlator.view.field.RadioField radio = new com.lorlator.view.field.RadioField(name, value, id, checked, label);
        // Without a hint no title attribute is added, so no empty tooltip shows.
        if (hint != null && !hint.isEmpty()) {
            radio.getInput().addAttribute("title", hint);
        }
        return radio;
    }

    /** A hidden field with an id. */
    public static Input createHiddenInput(String id, String name, String value) {
        Input input = createHidden(name, value);
        // The id is set as given, even when empty, unlike createCheckbox.
        input.setID(id);
        return input;
    }

    public static Input createHidden(String name, String value) {
        return new Input(Input.HIDDEN, name, value == null ? "" : value);
    }
}
