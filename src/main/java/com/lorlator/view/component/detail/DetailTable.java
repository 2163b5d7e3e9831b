/*
 * Builds a table of labelled values, escaping each label and value and turning null into an empty
 * cell, and tags the table with the bundle's language when it is rendered.
 */
package com.lorlator.view.component.detail;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/** A table of labelled values. */
public class DetailTable {

    private final ResourceBundle bundle;
    private final Table table = new Table();

    public DetailTable(ResourceBundle bundle) {
        this.bundle = bundle;
        table.setClass("detail-table");
    }

    public void addRow(String label, String value) {
        table.addElement(new TR().addElement(new TH(StringEscapeUtils.escapeHtml4(label == null ? "" : label)))
                .addElement(new TD(StringEscapeUtils.escapeHtml4(value == null ? "" : value))));
    }

    public Element generate() {
        // The root locale's toString is empty, so a bundle without a specific locale sets no lang
        // attribute. Otherwise a locale such as en_GB becomes lang "en-GB".
        if (bundle != null && bundle.getLocale() != null && !bundle.getLocale().toString().isEmpty()) {
            table.setLang(bundle.getLocale().toLanguageTag());
        }
        return table;
    }
}
