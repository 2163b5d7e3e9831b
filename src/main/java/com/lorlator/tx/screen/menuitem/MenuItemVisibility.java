package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;

/**
 * Menu item of the instructor functions.
 */
public class MenuItemVisibility extends MenuItem {

  public MenuItemVisibility(viewOptions options) {
    super(options, MenuFunction.INSTRUCTOR);
  }
}
