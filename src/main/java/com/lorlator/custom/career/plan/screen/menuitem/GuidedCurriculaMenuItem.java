package com.lorlator.custom.career.plan.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.tx.screen.menuitem.viewOptions;

/** Menu item of the guided curricula of the career plan. */
public class GuidedCurriculaMenuItem extends MenuItem {

  public GuidedCurriculaMenuItem(viewOptions options) {
    // The item is bound to MenuFunction.CAREER_DEVELOPMENT_CENTER together with its view options.
    super(options, MenuFunction.CAREER_DEVELOPMENT_CENTER);
  }
}
