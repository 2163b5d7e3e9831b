package com.lorlator.custom.career.plan.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.tx.screen.menuitem.viewOptions;

/** Menu item of the certifications of the career plan. */
public class CertificationsMenuItem extends MenuItem {

  public CertificationsMenuItem(viewOptions options) {
    // The item is bound to MenuFunction.CERTIFICATIONS together with its view options.
    super(options, MenuFunction.CERTIFICATIONS);
  }
}
