/*
 * Renders one option per LEVELS entry for each function, drawn by the builder and followed by the
 * level's escaped text and a space.
 */
package com.lorlator.view.columns;

import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.menu.MenuFunction;

import java.util.ResourceBundle;

/** The column of radio buttons of the access levels, the function's level checked. */
public class RadioColumn extends MarkupColumn {

    private final AccessRights rights;

    public RadioColumn(ColumnBuilder builder, ResourceBundle messages, AccessRights rights) {
        super(builder, messages);
        this.rights = rights;
    }

    @Override
    public Object getValue(MenuFunction function) {
        final StringBuilder out = new StringBuilder();
        for (final AccessLevel level : LEVELS) {
            // Passing false keeps every button editable, unlike FilteredColumn, which passes true
            // when the user cannot grant the function.
            out.append(builder.renderOptionFor(function, rights, level, false)).append(text(level.name())).append(' ');
        }
        return out.toString();
    }
}
