package com.lorlator.tx.screen;

import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.tx.screen.menuitem.viewOptions;
import com.lorlator.util.navigation.NavigationEntry;

/**
 * Menu item that opens a navigation entry; with a chevron when more entries follow it.
 */
public class EntryMenuItem extends MenuItem {

    private final NavigationEntry entry;

    private final boolean chevron;

    public EntryMenuItem(NavigationEntry entry, boolean chevron) {
        // No menu function, so every user sees this item.
        super(new viewOptions());
        this.entry = entry;
        this.chevron = chevron;
    }

    public NavigationEntry getEntry() {
        return entry;
    }
}
