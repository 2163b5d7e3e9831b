/*
 * Renders one checkbox per function for each level above NO_ACCESS. All the boxes share the
 * function's level field name, so a submitted form carries one value per checked box.
 */
package com.lorlator.view.columns;

import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.menu.MenuFunction;

import java.util.ResourceBundle;

import org.apache.ecs.html.Input;

/** The column of checkboxes of the access levels, those up to the function's level checked. */
public class MultiSelectColumn extends MarkupColumn {

    private final AccessRights rights;

    public MultiSelectColumn(ColumnBuilder builder, ResourceBundle messages, AccessRights rights) {
        super(builder, messages);
        this.rights = rights;
    }

    @Override
    public Object getValue(MenuFunction function) {
        final StringBuilder out = new StringBuilder();
        final int current = rights.getLevel(function.getId());
        for (final AccessLevel level : LEVELS) {
            // NO_ACCESS gets no box; leaving every box unchecked submits no value for the field.
            if (level == AccessLevel.NO_ACCESS) {
                continue;
            }
            final Input box = new Input(Input.CHECKBOX, fieldName(function), String.valueOf(level.ordinal()));
            // The rights level is compared with the ordinal, so every box whose ordinal does not
            // exceed the function's level is checked, not only the matching one.
            box.setChecked(current >= level.ordinal());
            out.append(box).append(text(level.name())).append(' ');
        }
        return out.toString();
    }
}
