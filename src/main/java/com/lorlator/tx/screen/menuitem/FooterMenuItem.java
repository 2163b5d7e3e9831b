package com.lorlator.tx.screen.menuitem;

/**
 * Fixed first item of the menu footer.
 */
public class FooterMenuItem extends MenuItem {

    public FooterMenuItem() {
        // Default view options and no menu function, so every user sees it.
        super(new viewOptions());
    }
}
