package com.lorlator.tx.screen.menuitem;

/**
 * Footer item of the auditor view.
 */
public class AUDITOR extends MenuItem {

    public AUDITOR(viewOptions options) {
        // No menu function, so every user sees this item.
        super(options);
    }
}
