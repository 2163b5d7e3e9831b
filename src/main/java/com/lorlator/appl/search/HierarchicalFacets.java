package com.lorlator.appl.search;

public enum HierarchicalFacets {
  PATHS;

  public Object expand(String[] arg0) {
    // LOGIC core/index/module/CatalogSysAdminFacetIndexer.java:60: catalogValues.addAll(HierarchicalFacets.PATHS.expand(path.toArray(new String[0])));
  }
}
