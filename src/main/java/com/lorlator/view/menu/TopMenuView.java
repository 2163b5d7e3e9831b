package com.lorlator.view.menu;

import com.lorlator.tx.screen.menuitem.MenuItem;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/**
 * The view of the top menu: its items, the items of its footer, the greeting of the user and the
 * user's id. The connection is the one of the request the view is rendered in.
 */
public class TopMenuView {

    private final List<MenuItem> items;
    private final List<MenuItem> footerItems;
    private final String greeting;
    private final boolean greetingShown;
    private final String userId;
    private final Connection connection;

    public TopMenuView(MenuItem[] items, MenuItem[] footerItems, String greeting, boolean greetingShown, String userId,
            Connection connection) {
        // Arrays.asList keeps each array as the list's backing store, so writes to an array show
        // in its list, and the lists can't grow or shrink. A null array throws here.
        this.items = Arrays.asList(items);
        this.footerItems = Arrays.asList(footerItems);
        this.greeting = greeting;
        this.greetingShown = greetingShown;
        this.userId = userId;
        this.connection = connection;
    }

    public List<MenuItem> getItems() {
        return items;
    }

    public List<MenuItem> getFooterItems() {
        return footerItems;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The connection belongs to the request; the view only hands it on.
     */
    public Connection getConnection() {
        return connection;
    }
}
