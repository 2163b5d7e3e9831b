package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;

/**
 * Menu item of the manage functions.
 */
public class EXPORT extends MenuItem {

    public EXPORT(viewOptions options) {
        // Shown only to holders of the manage menu function.
        super(options, MenuFunction.MANAGE_MENU);
    }
}
