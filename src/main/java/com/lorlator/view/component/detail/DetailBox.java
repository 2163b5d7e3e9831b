/*
 * Renders labelled values as a table inside a titled box: rows are added first, then generate
 * builds the box around the shared table. The title is inserted as raw markup, while labels and
 * values are HTML-escaped and a null becomes an empty cell.
 */
package com.lorlator.view.component.detail;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/** A box of labelled values under a title. */
public class DetailBox {

    private final ResourceBundle bundle;
    private final Table table = new Table();
    private String title;
    /**
     * Counts the added rows so generate can tell an empty table from a filled one.
     */
    private int rows;

    public DetailBox(ResourceBundle bundle) {
        this.bundle = bundle;
        table.setClass("detail-box-table");
    }

    /** The title (markup) of the box. */
    public void setTitle(String title) {
        this.title = title;
    }

    public void addRow(String label, String value) {
        table.addElement(new TR().addElement(new TH(StringEscapeUtils.escapeHtml4(label == null ? "" : label)))
                .addElement(new TD(StringEscapeUtils.escapeHtml4(value == null ? "" : value))));
        rows++;
    }

    /** The box; without rows it says there is nothing to show. */
    public Element generate() {
        final Div box = new Div();
        box.setClass("detail-box");
        if (title != null) {
            final Div heading = new Div();
            heading.setClass("detail-box-title");
            heading.addElement(new StringElement(title));
            box.addElement(heading);
        }
        // The empty text replaces the table only when the bundle has "detail.empty"; with no
        // bundle or no such key, an empty table is rendered instead.
        if (rows == 0 && bundle != null && bundle.containsKey("detail.empty")) {
            box.addElement(StringEscapeUtils.escapeHtml4(bundle.getString("detail.empty")));
        } else {
            box.addElement(table);
        }
        return box;
    }
}
