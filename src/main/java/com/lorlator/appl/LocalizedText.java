package com.lorlator.appl;

public class LocalizedText {

  private String title;
  private String titleKey;

  public LocalizedText(String title, String titleKey) {
    this.title = title;
    this.titleKey = titleKey;
  }

  public LocalizedText() {
  }
}
