package com.lorlator.appl;

public class BundleTitle {

  private String id;
  private String text;

  public String getId() {
    return id;
  }

  public String getText() {
    return text;
  }
}
