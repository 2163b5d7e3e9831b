package com.lorlator.tx.catalog.util;

import com.lorlator.screen.Layout;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Writes the menus, buttons and scripts of the catalog editor screens.
 */
public final class CatalogLinks {

    private CatalogLinks() {
    }

    /** Declares the style of the menus and the width of their labels for the editor script. */
    public static void appendStyleScript(StringBuilder buf, Object style, int labelWidth) {
        // escapeEcmaScript keeps a quote or backslash in the style from ending the single-quoted
        // string; the width is an int and needs none.
        buf.append("var catalogStyle='").append(StringEscapeUtils.escapeEcmaScript(String.valueOf(style)))
                .append("';var catalogLabelWidth=").append(labelWidth).append(';');
    }

    /** The script that highlights the selected menu row. */
    public static void appendScript(StringBuilder buf) {
        // Rows are matched by position in the page, so the row numbers given to appendMenuLink
        // must count from 0 in page order.
        buf.append("function selectMenuRow(r){var rows=document.querySelectorAll('.catalogMenuRow');")
                .append("for(var i=0;i<rows.length;i++){rows[i].classList.toggle('selected',i==r);}}");
    }

    public static void appendButton(StringBuilder buf, Object style, String label, String url) {
        buf.append("<a class=\"button ").append(escape(style)).append("\" href=\"").append(escape(url)).append("\">")
                .append(escape(label)).append("</a>");
    }

    /** A button without link, showing only its label. */
    public static void appendLabelButton(StringBuilder buf, Object style, String label) {
        buf.append("<span class=\"button ").append(escape(style)).append("\">").append(escape(label))
                .append("</span>");
    }

    public static void appendMenuHeader(StringBuilder buf, String text) {
        buf.append("<div class=\"catalogMenuHeader\">").append(escape(text)).append("</div>");
    }

    /** A row of the editor menu linking to the URL. */
    public static void appendMenuLink(StringBuilder buf, String url, int row, String label, Layout layout) {
        // The row number goes into both the element id and the onclick call.
        buf.append("<div class=\"catalogMenuRow\" id=\"menuRow").append(row).append("\"><a href=\"")
                .append(escape(url)).append("\" onclick=\"selectMenuRow(").append(row).append(")\">")
                .append(escape(label)).append("</a></div>");
    }

    /**
     * String.valueOf turns null into "null", which is then shown as text.
     */
    private static String escape(Object value) {
        return StringEscapeUtils.escapeHtml4(String.valueOf(value));
    }
}
