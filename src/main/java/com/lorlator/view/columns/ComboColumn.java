/*
 * Each cell joins the icon of an ImageColumn and the select of a SelectColumn. Both are built over
 * the same builder, messages and rights, so they always show the same level.
 */
package com.lorlator.view.columns;

import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.menu.MenuFunction;

import java.util.ResourceBundle;

/** The column of the functions' access levels as an icon and a select. */
public class ComboColumn extends MarkupColumn {

    private final ImageColumn image;
    private final SelectColumn select;

    public ComboColumn(ColumnBuilder builder, ResourceBundle messages, AccessRights rights) {
        super(builder, messages);
        this.image = new ImageColumn(builder, messages, rights);
        this.select = new SelectColumn(builder, messages, rights);
    }

    @Override
    public Object getValue(MenuFunction function) {
        // The icon markup comes first, then a space, then the select.
        return image.getValue(function) + " " + select.getValue(function);
    }
}
