/*
 * Current-learning menu item with a static check of whether rights grant that function.
 */
package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.access.AccessRights;

/**
 * Menu item of the current learning.
 */
public class LEARNING extends MenuItem {

    public LEARNING(viewOptions options) {
        super(options, MenuFunction.CURRENT_LEARNING_MODULES);
    }

    /**
     * Null rights give false, because granted checks for null first.
     */
    public static boolean isVisible(AccessRights rights) {
        return granted(rights, MenuFunction.CURRENT_LEARNING_MODULES);
    }
}
