/*
 * Collects radio options in the order they are added and renders each one inside a single div.
 */
package com.lorlator.view.component;

import com.lorlator.view.component.radio.RadioOption;

import java.util.ArrayList;
import java.util.List;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;

/** A group of radio options. */
public class RadioGroup {

    private final List<RadioOption> options = new ArrayList<>();

    public void add(RadioOption option) {
        options.add(option);
    }

    public Element generate() {
        final Div group = new Div();
        group.setClass("radio-group");
        // The role attribute lets assistive technology announce the options as one group of
        // choices.
        group.addAttribute("role", "radiogroup");
        for (final RadioOption option : options) {
            group.addElement(option.generate());
        }
        return group;
    }
}
