package com.lorlator.appl.content;

public class ContentItem {

  public Object contentObject;
}
