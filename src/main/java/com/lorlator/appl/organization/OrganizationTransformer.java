package com.lorlator.appl.organization;

import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.user.User2;
import java.util.HashSet;
import java.util.Map;

public class OrganizationTransformer {
  public OrganizationTransformer(OrganizationService p0, HashSet<String> p1, User2 p2, int p3, Map p4, AttributeSet p5) { }  // TODO
}
