package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;

/**
 * Footer item of the system administration.
 */
public class ADMIN extends MenuItem {

    public ADMIN(viewOptions options) {
        // Shown only to holders of the system administration function.
        super(options, MenuFunction.SYSTEM_ADMINISTRATION);
    }
}
