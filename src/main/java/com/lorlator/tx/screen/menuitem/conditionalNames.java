package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;

/**
 * Second menu item shown with the reports.
 */
public class conditionalNames extends MenuItem {

    public conditionalNames(viewOptions options) {
        // Guarded by the report manager function, like the reports item.
        super(options, MenuFunction.REPORT_MANAGER);
    }
}
