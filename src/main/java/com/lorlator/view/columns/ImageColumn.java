/*
 * Renders one icon span per function, whose CSS class and title come from the function's access
 * level in the rights.
 */
package com.lorlator.view.columns;

import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.menu.MenuFunction;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.ecs.html.Span;

/** The column of icons of the functions' access levels. */
public class ImageColumn extends MarkupColumn {

    private final AccessRights rights;

    public ImageColumn(ColumnBuilder builder, ResourceBundle messages, AccessRights rights) {
        super(builder, messages);
        this.rights = rights;
    }

    @Override
    public Object getValue(MenuFunction function) {
        // The level is clamped to the indices of LEVELS, so 5 shows the last entry, UNRESTRICTED,
        // and -1 shows NO_ACCESS.
        final int level = Math.max(0, Math.min(LEVELS.length - 1, rights.getLevel(function.getId())));
        final Span icon = new Span();
        // For example, READ_ONLY gives the class "icon icon-read-only".
        icon.setClass("icon icon-" + LEVELS[level].name().toLowerCase(Locale.ROOT).replace('_', '-'));
        icon.setTitle(text(LEVELS[level].name()));
        icon.setNeedClosingTag(true);
        return icon.toString();
    }
}
