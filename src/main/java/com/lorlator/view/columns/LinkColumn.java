/*
 * Each cell is a link whose query sets the function's level field to the level after its current
 * one, labelled with that next level's text.
 */
package com.lorlator.view.columns;

import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.menu.MenuFunction;

import java.util.ResourceBundle;

import org.apache.ecs.html.A;

/** The column of links that set a function to the next access level. */
public class LinkColumn extends MarkupColumn {

    private final AccessRights rights;

    public LinkColumn(ColumnBuilder builder, ResourceBundle messages, AccessRights rights) {
        super(builder, messages);
        this.rights = rights;
    }

    @Override
    public Object getValue(MenuFunction function) {
        // The index wraps around LEVELS: 0 goes to 1, 1 to 2, and 2 back to 0.
        final int next = (rights.getLevel(function.getId()) + 1) % LEVELS.length;
        final A link = new A("?" + fieldName(function) + "=" + next, text(LEVELS[next].name()));
        return link.toString();
    }
}
