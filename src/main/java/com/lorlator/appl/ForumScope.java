package com.lorlator.appl;

public enum ForumScope {
  FORUM, FORUM_CATEGORY;
  private String value;

  public String getValue() {
    return value;
  }
}
