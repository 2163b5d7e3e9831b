package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;

/**
 * Menu item of the review menu.
 */
public class ReviewMenuItem extends MenuItem {

    public ReviewMenuItem(viewOptions options) {
        // Shown only to holders of the review menu function.
        super(options, MenuFunction.REVIEW_MENU);
    }
}
