package com.lorlator.view.menu;

import com.lorlator.core.UserSession;
import com.lorlator.tx.screen.menuitem.MenuItem;

import java.util.ArrayList;
import java.util.List;

/** The view of the side menu: its items, the items of its footer and the user's session. */
public class SideMenuView {

    private final List<MenuItem> items = new ArrayList<>();
    private final List<MenuItem> footerItems;
    private final UserSession session;

    public SideMenuView(Iterable<MenuItem> items, List<MenuItem> footerItems, UserSession session) {
        // The items are copied into a list the view owns, so later changes to the iterable don't
        // show. The footer list is kept as given, so changes to it do show.
        for (final MenuItem item : items) {
            this.items.add(item);
        }
        this.footerItems = footerItems;
        this.session = session;
    }

    public List<MenuItem> getItems() {
        return items;
    }

    public List<MenuItem> getFooterItems() {
        return footerItems;
    }

    public UserSession getSession() {
        return session;
    }
}
