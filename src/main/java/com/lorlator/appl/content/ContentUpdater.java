package com.lorlator.appl.content;

public class ContentUpdater {


  public ContentOrganization updated(ContentOrganization arg0) {
    // LOGIC appl/content/ContentOrganization.java:816: ContentOrganization modified=updater.updated(this);
  }
}
