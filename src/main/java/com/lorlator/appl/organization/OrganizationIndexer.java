package com.lorlator.appl.organization;

public class OrganizationIndexer {
  public void index(Organization2 a, boolean b) {
    throw new UnsupportedOperationException("OrganizationIndexer.index is not implemented");
  }
}
