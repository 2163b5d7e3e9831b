/*
 * Builds a two-column table of label and value rows under an optional caption. Each addRow call
 * adds a row at once, with both texts escaped and null shown as empty. generate then appends the
 * caption, taken from the bundle when the caption is a key there, and returns the same table.
 */
package com.lorlator.view.component.table;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Caption;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/** A table of labelled details under a caption. */
public class DetailsTable {

    private final ResourceBundle bundle;
    /**
     * One table is built up across calls, and both addRow and generate add to it.
     */
    private final Table table = new Table();
    private String caption;

    public DetailsTable(ResourceBundle bundle, String id) {
        this.bundle = bundle;
        // A null or empty id leaves the table without an id attribute.
        if (id != null && !id.isEmpty()) {
            table.setID(id);
        }
        table.setClass("details-table");
    }

    /** The caption: a key of the bundle, or the text itself. */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void addRow(String label, String value) {
        table.addElement(new TR().addElement(new TH(StringEscapeUtils.escapeHtml4(label == null ? "" : label)))
                .addElement(new TD(StringEscapeUtils.escapeHtml4(value == null ? "" : value))));
    }

    public Element generate() {
        if (caption != null) {
            final String text = bundle != null && bundle.containsKey(caption) ? bundle.getString(caption) : caption;
            table.addElement(new Caption().addElement(StringEscapeUtils.escapeHtml4(text)));
        }
        return table;
    }
}
