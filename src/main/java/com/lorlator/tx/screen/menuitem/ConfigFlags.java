package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;

/**
 * Menu item of the extended catalog search.
 */
public class ConfigFlags extends MenuItem {

    public ConfigFlags(viewOptions options) {
        // Guarded by the same function as the catalog search item.
        super(options, MenuFunction.CATALOG_SEARCH);
    }
}
