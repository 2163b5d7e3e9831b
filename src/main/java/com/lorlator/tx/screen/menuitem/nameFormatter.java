/*
 * Menu item tied to the preferences function, so isVisibleTo hides it without access.
 */
package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;

/**
 * Menu item of the preferences.
 */
public class nameFormatter extends MenuItem {

    public nameFormatter(viewOptions options) {
        super(options, MenuFunction.PREFERENCES_MENU);
    }
}
