package com.lorlator.appl.loader;

import com.lorlator.view.PageContext;
import com.lorlator.view.catalogviewer.CatalogViewerColumn;

public class RatingColumn {

  private CatalogViewerColumn arg0;
  private int arg1;
  private CatalogViewerColumn arg2;
  private boolean arg3;
  private String arg4;
  private PageContext arg5;
  private String arg6;

  public RatingColumn(CatalogViewerColumn arg0, int arg1, CatalogViewerColumn arg2, boolean arg3, String arg4, PageContext arg5, String arg6) {
    this.arg0 = arg0;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.arg3 = arg3;
    this.arg4 = arg4;
    this.arg5 = arg5;
    this.arg6 = arg6;
  }

  public RatingColumn() {
  }
}
