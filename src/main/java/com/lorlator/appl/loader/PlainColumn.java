package com.lorlator.appl.loader;

import com.lorlator.view.PageContext;

public class PlainColumn {

  private PageContext context;

  public PlainColumn(PageContext context) {
    this.context = context;
  }

  public PlainColumn() {
  }
}
