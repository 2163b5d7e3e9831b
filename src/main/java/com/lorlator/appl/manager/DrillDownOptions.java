package com.lorlator.appl.manager;

import com.lorlator.appl.catalog.listing.CatalogListing;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

public class DrillDownOptions {
  public DrillDownOptions(Connection p0, ContextManager p1, CatalogListing p2, boolean p3, boolean p4) {
    throw new UnsupportedOperationException("DrillDownOptions is not implemented");
  }
}
