package com.lorlator.view.form;

import java.util.Enumeration;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.TextArea;

/** A text area of a form as a field with its label; what is set on the field's input goes to the text area. */
public class TextAreaField extends FormField {

    private final TextArea textArea;

    public TextAreaField(String name, String value, int rows, int cols, String labelText) {
        // An empty input holds the id, so the label points at it, and collects the attributes set
        // through the inherited getters.
        super(labelText, (Input) new Input().setID(name));
        textArea = new TextArea(name, rows, cols);
        textArea.addElement(value == null ? "" : value);
    }

    /** The text area, with the attributes of the input. */
    @Override
    public TextArea getField() {
        // Copies the input's current attributes on each call, so attributes set after construction
        // still reach the text area.
        for (Enumeration<?> names = getInput().attributes(); names.hasMoreElements();) {
            final String name = (String) names.nextElement();
            textArea.addAttribute(name, getInput().getAttribute(name));
        }
        return textArea;
    }

    @Override
    public Element toElement() {
        // Goes through getField so the copied attributes are in place before the area is rendered.
        return new Div().addElement(getLabel()).addElement(getField()).setClass("form-field");
    }
}
