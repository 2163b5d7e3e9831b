package com.lorlator.appl.page;

public enum MenuFeature {
  FROM_ITEM;
  private String location;
  private String parentId;
  private String key;
  private String id;

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public String getParentId() {
    return parentId;
  }

  public void setParentId(String parentId) {
    this.parentId = parentId;
  }

  public String getKey() {
    return key;
  }

  public String getId() {
    return id;
  }
}
