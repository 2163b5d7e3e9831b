package com.lorlator.recent;

import com.lorlator.appl.access.AccessRights;

import java.util.Locale;
import java.util.TimeZone;

/** How a list of recent items is shown: for whom, in which locale and zone, and the text when it is empty. */
public class DisplayRequest {
  private final AccessRights accessRights;
  private final Locale locale;
  private final TimeZone timeZone;
  private final String emptyText;

  /**
   * All values are kept as given and none is checked for null. The empty text is what the list
   * shows when it has no items.
   */
  public DisplayRequest(AccessRights accessRights, Locale locale, TimeZone timeZone, String emptyText) {
    this.accessRights = accessRights;
    this.locale = locale;
    this.timeZone = timeZone;
    this.emptyText = emptyText;
  }

  public AccessRights getAccessRights() {
    return accessRights;
  }

  public Locale getLocale() {
    return locale;
  }

  public TimeZone getTimeZone() {
    return timeZone;
  }

  public String getEmptyText() {
    return emptyText;
  }
}
