package com.lorlator.tx.screen.menuitem;

/**
 * View options of a menu item; a new instance renders the item in its default form.
 */
public final class viewOptions {

    /**
     * Has no state; instances differ only by identity.
     */
    public viewOptions() {
    }
}
