package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.UserSession;

/**
 * Menu item of the instructor functions.
 */
public class MenuItemVisibility extends MenuItem {

    public MenuItemVisibility(viewOptions options) {
        super(options, MenuFunction.INSTRUCTOR);
    }

    /** Whether the settings show the instructor functions in the menus of the session. */
    public static boolean isVisible(UserSession session, UserContext settings) {
        // Decided by the settings' instructor menu alone; a null session or null settings gives
        // false.
        return session != null && settings != null && settings.instructorMenu.isEnabled();
    }
}
