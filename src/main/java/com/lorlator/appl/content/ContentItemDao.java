package com.lorlator.appl.content;

import java.sql.Connection;

public class ContentItemDao {

  private Connection arg0;

  public ContentItemDao(Connection arg0) {
    this.arg0 = arg0;
  }

  public ContentItemDao() {
  }
}
