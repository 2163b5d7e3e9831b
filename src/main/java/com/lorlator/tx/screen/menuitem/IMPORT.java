package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;

/**
 * Menu item of the performance appraisal.
 */
public class IMPORT extends MenuItem {

    public IMPORT(viewOptions options) {
        // Shown only to holders of the performance appraisal function.
        super(options, MenuFunction.PERFORMANCE_APPRAISAL);
    }
}
