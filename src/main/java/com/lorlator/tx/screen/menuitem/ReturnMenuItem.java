package com.lorlator.tx.screen.menuitem;

/**
 * Footer item returning to the previous screen.
 */
public class ReturnMenuItem extends MenuItem {

    public ReturnMenuItem(viewOptions options) {
        // No menu function, so every user sees this item.
        super(options);
    }
}
