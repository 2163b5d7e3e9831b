package com.lorlator.view.form;

import org.apache.ecs.Element;
import org.apache.ecs.html.TH;

/** A header cell of a table. */
public class HeaderCell extends TH {

    public HeaderCell() {
    }

    public HeaderCell(String text) {
        super(text);
    }

    public HeaderCell(Element element) {
        super(element);
    }

    /** Adds the style class to the classes of the cell. */
    public HeaderCell addCssClass(String styleClass) {
        // Appends after a space so earlier classes stay; with no class or an empty one, the class
        // is set alone.
        final String current = getAttribute("class");
        setClass(current == null || current.isEmpty() ? styleClass : current + " " + styleClass);
        return this;
    }
}
