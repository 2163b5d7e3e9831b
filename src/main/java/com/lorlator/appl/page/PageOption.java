package com.lorlator.appl.page;

public class PageOption {

  private String key;
  private String id;

  public String getKey() {
    return key;
  }

  public String getId() {
    return id;
  }
}
