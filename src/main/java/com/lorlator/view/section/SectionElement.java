package com.lorlator.view.section;

import org.apache.ecs.Element;

/** A row of a section: its label and its content. */
public class SectionElement {

    private final String label;
    private final Element content;

    public SectionElement(String label, Element content) {
        // A null label renders as an empty header cell in the section's table.
        this.label = label;
        this.content = content;
    }

    public String getLabel() {
        return label;
    }

    public Element getContent() {
        return content;
    }
}
