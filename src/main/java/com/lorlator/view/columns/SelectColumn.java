/*
 * Renders, per function, a select named by fieldName with one option per LEVELS entry. Each option
 * is valued by the level's ordinal and labelled with its escaped text. The option equal to the
 * function's current level is selected.
 */
package com.lorlator.view.columns;

import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.menu.MenuFunction;

import java.util.ResourceBundle;

import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** The column of selects of the access levels, the function's level selected. */
public class SelectColumn extends MarkupColumn {

    private final AccessRights rights;

    public SelectColumn(ColumnBuilder builder, ResourceBundle messages, AccessRights rights) {
        super(builder, messages);
        this.rights = rights;
    }

    @Override
    public Object getValue(MenuFunction function) {
        final Select select = new Select(fieldName(function));
        for (final AccessLevel level : LEVELS) {
            // A level matching no ordinal selects no option, so the browser falls back to the
            // first, NO_ACCESS.
            select.addElement(new Option(String.valueOf(level.ordinal()))
                    .setSelected(rights.getLevel(function.getId()) == level.ordinal()).addElement(text(level.name())));
        }
        return select.toString();
    }
}
