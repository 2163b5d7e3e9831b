package com.lorlator.appl.questionpool;

public class Column2 {

  private Object category;
  private String text;
  private String typeCode;

  public Object getCategory() {
    return category;
  }

  public String getText() {
    return text;
  }

  public String getTypeCode() {
    return typeCode;
  }
}
