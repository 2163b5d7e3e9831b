package com.lorlator.view.form;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.TextArea;

/** A text area of a form with its label. */
public class TextAreaModel {

    private final Label label;
    private final TextArea textArea;

    public TextAreaModel(String name, String value, int rows, int cols, String labelText) {
        this.textArea = new TextArea(name, rows, cols);
        // The id and the label's for attribute are both the name, so the label points at the text
        // area.
        textArea.setID(name);
        // A null value shows an empty area.
        textArea.addElement(value == null ? "" : value);
        this.label = new Label(name);
        label.addElement(labelText == null ? "" : labelText);
    }

    public TextArea getTextArea() {
        return textArea;
    }

    /**
     * getControl, getField and toTextArea all return the same text area as getTextArea.
     */
    public TextArea getControl() {
        return textArea;
    }

    public TextArea getField() {
        return textArea;
    }

    public TextArea toTextArea() {
        return textArea;
    }

    public Label getLabel() {
        return label;
    }

    /** The label and the text area in one block. */
    public Element toElement() {
        // The block carries the form-field class; the table row does not.
        return new Div().addElement(label).addElement(textArea).setClass("form-field");
    }

    public Element render() {
        return toElement();
    }

    /** The label and the text area as a table row. */
    public TR getRow() {
        return new TR().addElement(new TD(label)).addElement(new TD(textArea));
    }
}
