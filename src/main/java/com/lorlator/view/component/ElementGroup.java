package com.lorlator.view.component;

import com.lorlator.view.component.toggle.ToggleCheckbox;

import java.util.ArrayList;
import java.util.List;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;

/** A group of controls drawn together. */
public class ElementGroup {

    /**
     * Members keep the order they were added in, which is the order they are drawn in.
     */
    private final List<Object> members = new ArrayList<>();

    /** Adds a control: an element, a toggle checkbox, or any control that renders as its text. */
    public void add(Object member) {
        members.add(member);
    }

    public Element render() {
        final Div group = new Div();
        group.setClass("element-group");
        for (final Object member : members) {
            // Toggle checkboxes are drawn through their render method. Anything that is neither a
            // toggle checkbox nor an element is added as its string, so null gives "null".
            if (member instanceof ToggleCheckbox) {
                group.addElement(((ToggleCheckbox) member).render());
            } else if (member instanceof Element) {
                group.addElement((Element) member);
            } else {
                group.addElement(String.valueOf(member));
            }
        }
        return group;
    }
}
