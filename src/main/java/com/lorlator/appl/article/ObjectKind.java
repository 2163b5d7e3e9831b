package com.lorlator.appl.article;

public enum ObjectKind {
  LEARNING_SPACE_OBJECT, LOGIN, ORGANIZATION;
  private String tableName;

  public String getTableName() {
    return tableName;
  }
}
