/*
 * Holds an ordered list of select items and renders them as an HTML select element, with one
 * option per item in list order. Each option takes its value, selected flag and escaped label from
 * its item. Name and id are set separately before generate.
 */
package com.lorlator.view.component.select;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** A select box of items. */
public class SelectBox {

    private final List<SelectItem> items = new ArrayList<>();
    private String name;
    private String id;

    public SelectBox() {
    }

    public SelectBox(SelectItem[] items) {
        // The array's items are copied into the list, so later changes to the array itself don't
        // reach the box.
        this.items.addAll(Arrays.asList(items));
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Replaces the items. */
    public void setOptions(List<? extends SelectItem> options) {
        items.clear();
        items.addAll(options);
    }

    public Element generate() {
        final Select select = new Select(name);
        // Without an id the select carries only its name.
        if (id != null) {
            select.setID(id);
        }
        for (final SelectItem item : items) {
            select.addElement(new Option(item.getValue()).setSelected(item.isSelected()).addElement(StringEscapeUtils.escapeHtml4(item.getLabel())));
        }
        return select;
    }
}
