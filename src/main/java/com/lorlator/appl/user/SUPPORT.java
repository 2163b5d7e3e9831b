package com.lorlator.appl.user;
import com.lorlator.appl.sync.ViewOptions;
import java.util.Map;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.MissingResourceException;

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
  public static ViewOptions findViewOptions(SUPPORT a, Map b, String c, boolean d) { return null; }  // TODO ViewOptions viewOptions = SUPPORT.findViewOptions(this.owner, this.userMap, orgKey, this.checkOrg);
  public static boolean restrictsToOrg(SUPPORT a) { return false; }  // TODO if (!SUPPORT.restrictsToOrg(this.owner)) {
}
