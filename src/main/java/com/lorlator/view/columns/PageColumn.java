package com.lorlator.view.columns;

import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.page.PageModel;

import java.util.ResourceBundle;

/** The column of the functions' page titles (the text of "page." and the function's key). */
public class PageColumn extends MarkupColumn {

    private final PageModel model;

    public PageColumn(ColumnBuilder builder, ResourceBundle messages, PageModel model) {
        super(builder, messages);
        this.model = model;
    }

    @Override
    public Object getValue(MenuFunction function) {
        // Without a page model the cell is empty.
        return model == null ? "" : text("page." + function.getKey());
    }
}
