/*
 * Skills menu item with a static check of whether rights grant that function.
 */
package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.access.AccessRights;

/**
 * Menu item of the skills.
 */
public class FeatureFlags extends MenuItem {

    public FeatureFlags(viewOptions options) {
        super(options, MenuFunction.SKILLS);
    }

    /**
     * False for null rights, since granted checks for null first.
     */
    public static boolean isVisible(AccessRights rights) {
        return granted(rights, MenuFunction.SKILLS);
    }
}
