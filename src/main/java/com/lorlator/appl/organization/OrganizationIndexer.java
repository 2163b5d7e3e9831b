package com.lorlator.appl.organization;

public class OrganizationIndexer {
  public void index(Organization2 a, boolean b) { }  // TODO indexer.index(org, create);
}
