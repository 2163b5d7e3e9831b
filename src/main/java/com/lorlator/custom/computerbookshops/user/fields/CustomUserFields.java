package com.lorlator.custom.computerbookshops.user.fields;

import com.lorlator.view.PageContext;

/** The site's own user fields: shown when setting lorlator.custom.userFields.enabled is on. */
public final class CustomUserFields {

  private CustomUserFields() {
  }

  public static boolean isEnabled(PageContext context) {
    // A missing setting counts as off; the context and its configuration must not be null.
    return context.getContextManager().getConfiguration().getBoolean("lorlator.custom.userFields.enabled", false);
  }
}
