/*
 * Video library item, bound to the knowledge center function, with a static rights check.
 */
package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.access.AccessRights;

/**
 * Menu item of the video library.
 */
public class VideoLibraryItem extends MenuItem {

    public VideoLibraryItem(viewOptions options) {
        super(options, MenuFunction.KNOWLEDGE_CENTER);
    }

    /**
     * Null rights give false, because granted checks for null first.
     */
    public static boolean isVisible(AccessRights rights) {
        return granted(rights, MenuFunction.KNOWLEDGE_CENTER);
    }
}
