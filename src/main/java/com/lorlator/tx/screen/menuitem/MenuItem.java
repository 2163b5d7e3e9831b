package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.access.AccessRights;

/**
 * An item of a side, top or footer menu, guarded by the menu function it opens.
 */
public abstract class MenuItem {

    private final viewOptions options;

    private final MenuFunction function;

    protected MenuItem(viewOptions options, MenuFunction function) {
        this.options = options;
        this.function = function;
    }

    protected MenuItem(viewOptions options) {
        // A null function makes the item visible to every user.
        this(options, null);
    }

    public viewOptions getOptions() {
        return options;
    }

    /** The menu function this item opens, or null for an item every user sees. */
    public MenuFunction getFunction() {
        return function;
    }

    /** Whether the holder of the rights may see this item. */
    public boolean isVisibleTo(AccessRights rights) {
        // The rights may be null only for items without a function; otherwise hasAccess is called
        // on them.
        return function == null || rights.hasAccess(function);
    }

    static boolean granted(AccessRights rights, MenuFunction function) {
        // Null-tolerant check used by the static isVisible methods of the subclasses.
        return rights != null && rights.hasAccess(function);
    }
}
