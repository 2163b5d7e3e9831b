/*
 * Shows each function's key as its message text, HTML-escaped, or the key itself when the messages
 * lack it.
 */
package com.lorlator.view.columns;

import com.lorlator.appl.menu.MenuFunction;

import java.util.ResourceBundle;

/** The column of the functions' names. */
public class TextColumn extends MarkupColumn {

    public TextColumn(ColumnBuilder builder, ResourceBundle messages, String styleClass) {
        super(builder, messages);
        setCssClass(styleClass);
    }

    @Override
    public Object getValue(MenuFunction function) {
        return text(function.getKey());
    }
}
