package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;

/**
 * Menu item of the catalog search.
 */
public class PROFILE extends MenuItem {

    public PROFILE(viewOptions options) {
        // Same function as the extended catalog search item.
        super(options, MenuFunction.CATALOG_SEARCH);
    }
}
