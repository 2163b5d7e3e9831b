package com.lorlator.appl;

public enum AppInfo {
  EDGE;
  private Object metaContent;

  public Object getMetaContent() {
    return metaContent;
  }
}
