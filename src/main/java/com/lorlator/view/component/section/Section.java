package com.lorlator.view.component.section;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;

/** A section of a page: its heading (markup) above its content. */
public class Section {
    private final String heading;
    private final Element content;

    public Section(String heading, Element content) {
        this.heading = heading;
        this.content = content;
    }

    /** The markup of the section. */
    public String generate() {
        final Div div = new Div();
        div.setClass("section");
        // Either part may be null and is then left out; the heading always comes before the
        // content.
        if (heading != null) {
            div.addElement(heading);
        }
        if (content != null) {
            div.addElement(content);
        }
        return div.toString();
    }
}
