/*
 * Builds the markup of one radio button. The constructor fixes its id, group name, value, checked
 * state and label, and addDetail, addEventHandler and setLocked gather more before generate runs.
 * generate then assembles a div holding the input, a label tied to it by id, and one paragraph per
 * detail line, in the order the lines were added.
 */
package com.lorlator.view.component.radio;

import com.lorlator.view.component.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.P;

/** A radio button of a group with its label and the lines of detail below it. */
public class RadioOption {

    private final String id;
    private final String name;
    private final String value;
    private final boolean checked;
    private final String label;
    /**
     * Only non-null lines are kept, and each becomes its own paragraph in add order.
     */
    private final List<String> details = new ArrayList<>();
    private final List<EventHandler> handlers = new ArrayList<>();
    /**
     * False by default; when true, generate renders the input disabled.
     */
    private boolean locked;

    public RadioOption(String id, String name, String value, boolean checked, String label) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.checked = checked;
        this.label = label;
    }

    /** A line of detail (markup) shown below the label. */
    public void addDetail(String detail) {
        if (detail != null) {
            details.add(detail);
        }
    }

    public void addEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    /** A locked option can't be changed. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Element generate() {
        // A null value gives an empty value attribute rather than leaving the attribute out.
        final Input radio = new Input(Input.RADIO, name, value == null ? "" : value);
        radio.setID(id);
        radio.setChecked(checked);
        radio.setDisabled(locked);
        // Handlers bind to the radio input itself, not to the surrounding div, in the order they
        // were added.
        for (final EventHandler handler : handlers) {
            handler.bind(radio);
        }
        final Div option = new Div();
        option.setClass("radio-option");
        // The label's for attribute is the id set on the input above, which ties the text to the
        // button. The label text is escaped, with null shown as empty.
        option.addElement(radio).addElement(new Label(id).addElement(StringEscapeUtils.escapeHtml4(
                label == null ? "" : label)));
        for (final String detail : details) {
            final P line = new P();
            line.setClass("radio-detail");
            // Detail lines are added as given, unescaped, so they may carry their own markup.
            option.addElement(line.addElement(detail));
        }
        return option;
    }
}
