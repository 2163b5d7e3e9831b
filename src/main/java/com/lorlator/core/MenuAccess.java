package com.lorlator.core;

import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.menu.MenuFunction;

/**
 * Which menu functions a user may open, read from the user's access rights; without rights (no user) none.
 */
public class MenuAccess {

    /**
     * Null when there is no user; every check then answers false.
     */
    private final AccessRights accessRights;

    public MenuAccess(final AccessRights accessRights) {
        this.accessRights = accessRights;
    }

    public boolean isAllowed(final MenuFunction function) {
        return accessRights != null && accessRights.hasAccess(function);
    }

    /**
     * hasAccess, isAvailable and isEnabled all give the same answer as isAllowed.
     */
    public boolean hasAccess(final MenuFunction function) {
        return isAllowed(function);
    }

    public boolean isAvailable(final MenuFunction function) {
        return isAllowed(function);
    }

    public boolean isEnabled(final MenuFunction function) {
        return isAllowed(function);
    }
}
