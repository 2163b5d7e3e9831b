package com.lorlator.appl.user;

import com.lorlator.appl.sync.ViewOptions;
import com.netdimensions.analyticsuser.AnalyticsRole;import java.util.List;

import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Status of a user account; the ordinal is the id stored with the user. */
public enum SUPPORT {
  ACTIVE,
  SUSPENDED,
  IN_APPROVAL,
  SYNCHRONIZED,
  ACCOUNT_CLOSED;

  public int getId() {
    return ordinal();
  }

  /** The status with this id, or null. */
  public static SUPPORT fromId(int id) {
    SUPPORT[] all = values();
    return id >= 0 && id < all.length ? all[id] : null;
  }

  /** The name of the status in the locale, from the user status messages when they have it. */
  public String getLabel(Locale locale) {
    try {
      return ResourceBundle.getBundle("UserStatus", locale).getString(name());
    } catch (MissingResourceException e) {
      String n = name().replace('_', ' ').toLowerCase(Locale.ROOT);
      return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }
  }
  public static ViewOptions findViewOptions(SUPPORT a, Map b, String c, boolean d) {
    throw new UnsupportedOperationException("SUPPORT.findViewOptions is not implemented");
  }
  public static boolean restrictsToOrg(SUPPORT a) {
    throw new UnsupportedOperationException("SUPPORT.restrictsToOrg is not implemented");
  }
  public static void addRoles(SUPPORT a, Map b, String c, String d, List<AnalyticsRole> e) {
    throw new UnsupportedOperationException("SUPPORT.addRoles is not implemented");
  }
}
