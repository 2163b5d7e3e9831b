package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;

/**
 * Menu item of the home page.
 */
public class HomeMenuItem extends MenuItem {

    public HomeMenuItem(viewOptions options) {
        // Shown only to holders of the home menu function.
        super(options, MenuFunction.HOME_MENU);
    }
}
