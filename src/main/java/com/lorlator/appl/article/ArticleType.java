package com.lorlator.appl.article;

public enum ArticleType {
  NEWS, NEWSLETTER, PROMOTION;
  private String code;

  public String getCode() {
    return code;
  }
}
