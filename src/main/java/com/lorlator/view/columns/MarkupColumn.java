package com.lorlator.view.columns;

import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.view.component.table.TableColumn;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;

/** A column of the permission table whose values are markup, written into the cells as they are. */
abstract class MarkupColumn extends TableColumn<MenuFunction> {

    /** The access levels a function can be given. */
    static final AccessLevel[] LEVELS = {AccessLevel.NO_ACCESS, AccessLevel.READ_ONLY, AccessLevel.UNRESTRICTED};

    protected final ColumnBuilder builder;
    protected final ResourceBundle messages;

    MarkupColumn(ColumnBuilder builder, ResourceBundle messages) {
        this.builder = builder;
        this.messages = messages;
    }

    @Override
    public CellRenderer<MenuFunction> getRenderer() {
        return (cell, row) -> {
            final Object value = getValue(row);
            // Values are added without escaping, so each column must escape the text it puts in. A
            // null value gives an empty cell.
            cell.addElement(value == null ? "" : value.toString());
        };
    }

    /** The text of the key in the messages, escaped for HTML; the key itself without a text. */
    String text(String key) {
        // A missing bundle or key shows the key itself, escaped as well.
        return StringEscapeUtils.escapeHtml4(messages != null && messages.containsKey(key) ? messages.getString(key) : key);
    }

    /** The name of the field of the function's access level. */
    static String fieldName(MenuFunction function) {
        // The select, link and checkbox columns share this name, so each posts the same field for
        // a function.
        return "level" + function.getId();
    }
}
