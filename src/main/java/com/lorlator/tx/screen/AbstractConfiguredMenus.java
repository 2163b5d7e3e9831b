package com.lorlator.tx.screen;

import com.lorlator.screen.Layout;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.screen.menuitem.MenuItem;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders the menus a client configuration adds (see {@link TextSide}) with the style sheet of the
 * layout; subclasses choose the style sheet and the bundle key of the title.
 */
public abstract class AbstractConfiguredMenus implements Transaction {

    @Override
    public void execute(TransactionContext context) {
        // A new list each call, so items do not pile up between requests.
        final List<MenuItem> items = new ArrayList<>();
        // Only the configured items the user's access rights allow are added.
        TextSide.addMenuItems(context.getAccessControl(), items);
        final StringBuilder html = new StringBuilder();
        // Every inserted value is HTML-escaped, so "a&b" is written as "a&amp;b" and cannot break
        // the markup.
        html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
                .append(StringEscapeUtils.escapeHtml4(styleSheet(context.getLayout()))).append("\"/>");
        html.append("<div class=\"menu\"><h3>")
                .append(StringEscapeUtils.escapeHtml4(context.getBundle().getString(bundleKey()))).append("</h3><ul>");
        for (MenuItem item : items) {
            // String.valueOf writes an item without a menu function as the text "null" instead of
            // failing.
            html.append("<li>").append(StringEscapeUtils.escapeHtml4(String.valueOf(item.getFunction())))
                    .append("</li>");
        }
        html.append("</ul></div>");
        // Replaces the content of the context rather than appending to it.
        context.setContent(html.toString());
    }

    /** The style sheet of the layout the menus are rendered with. */
    protected abstract String styleSheet(Layout layout);

    /** Bundle key of the menus' title. */
    protected abstract String bundleKey();
}
