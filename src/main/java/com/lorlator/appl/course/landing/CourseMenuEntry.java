package com.lorlator.appl.course.landing;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * An entry of the menu of a course landing page.
 */
public enum CourseMenuEntry {
  OVERVIEW("overview", false, "icon-home"),
  NEWS("news", true, "icon-news"),
  FILE_SHARE_AREA("file-share", true, "icon-folder"),
  PEER_COMMENTS("peer-comments", true, "icon-comments"),
  RECORDS_TRANSCRIPTS("records", false, "icon-records"),
  CONTACT_MY_INSTRUCTORS("contact-instructors", false, "icon-mail"),
  CONTACT_MY_LEARNING_GROUP("contact-group", false, "icon-group");

  private final String elementId;
  private final boolean deferred;
  private final String iconClass;

  CourseMenuEntry(String elementId, boolean deferred, String iconClass) {
    this.elementId = elementId;
    this.deferred = deferred;
    this.iconClass = iconClass;
  }

  /** Id of the page element the entry scrolls to. */
  public String getElementId() {
    return elementId;
  }

  /** Whether the content of the entry is loaded only when it is opened. */
  public boolean isDeferred() {
    return deferred;
  }

  public String getIconClass() {
    return iconClass;
  }

  public String getLabel(ResourceBundle bundle) {
    return bundle.getString("course.menu." + name().toLowerCase(Locale.ROOT));
  }
}
