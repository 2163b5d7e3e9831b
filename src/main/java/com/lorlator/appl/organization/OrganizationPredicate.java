package com.lorlator.appl.organization;

import java.util.Set;

public class OrganizationPredicate {
  public OrganizationPredicate(OrganizationService p0, Set<String> p1) { }  // TODO
}
