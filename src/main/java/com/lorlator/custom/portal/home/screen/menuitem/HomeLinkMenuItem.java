package com.lorlator.custom.portal.home.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.tx.screen.menuitem.viewOptions;

/** Menu item linking to the portal home page. */
public class HomeLinkMenuItem extends MenuItem {

  public HomeLinkMenuItem(viewOptions options) {
    // Only the view options vary; the function is always HOME_MENU.
    super(options, MenuFunction.HOME_MENU);
  }
}
