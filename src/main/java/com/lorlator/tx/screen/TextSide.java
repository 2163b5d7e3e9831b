package com.lorlator.tx.screen;

import com.lorlator.appl.access.AccessRights;
import com.lorlator.tx.screen.menuitem.MenuItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client-specific side of the menus: an optional text that replaces the alternative search and career
 * items, and the menu items a client configuration adds.
 */
public final class TextSide {

    private static volatile String text;

    /**
     * Copy-on-write so register may run while addMenuItems iterates; each pass sees a snapshot.
     */
    private static final List<MenuItem> ITEMS = new CopyOnWriteArrayList<>();

    private TextSide() {
    }

    /** The configured text side, or null when the client has none. */
    public static String getText() {
        return text;
    }

    public static void setText(String value) {
        text = value;
    }

    /**
     * Duplicates are kept: an item registered twice is shown twice.
     */
    public static void register(MenuItem item) {
        ITEMS.add(item);
    }

    /** Adds the configured items that the holder of the rights may see. */
    public static void addMenuItems(AccessRights rights, List<MenuItem> items) {
        for (MenuItem item : ITEMS) {
            // Items are added in the order they were registered.
            if (item.isVisibleTo(rights)) {
                items.add(item);
            }
        }
    }
}
