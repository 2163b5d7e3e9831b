package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;

/**
 * Menu item of the reports.
 */
public class REPORTS extends MenuItem {

    public REPORTS(viewOptions options) {
        // Shown only to holders of the report manager function.
        super(options, MenuFunction.REPORT_MANAGER);
    }
}
