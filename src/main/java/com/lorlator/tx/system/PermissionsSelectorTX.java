package com.lorlator.tx.system;

import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.menu.MenuFunction;

import org.apache.commons.lang3.StringUtils;

/**
 * The selector of the objects permissions are granted on; its key names the menu function whose
 * objects it selects.
 */
public final class PermissionsSelectorTX {

    private PermissionsSelectorTX() {
    }

    /**
     * Whether the holder of the rights may use the selector: always without a selector, else when the
     * key names a menu function the holder has access to.
     */
    public static boolean isSelectionAllowed(String selectorKey, AccessRights rights) {
        // A blank key allows the selection without looking at the rights.
        if (StringUtils.isBlank(selectorKey)) {
            return true;
        }
        for (MenuFunction function : MenuFunction.values()) {
            // Matched ignoring case, so "skills" selects SKILLS.
            if (function.name().equalsIgnoreCase(selectorKey)) {
                return rights.hasAccess(function);
            }
        }
        // A key naming no menu function denies the selection.
        return false;
    }
}
