package com.lorlator.appl.organization;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/** The data a node of the organisation tree carries to the page. */
public class OrganizationTreeData {
  private final ImmutableMap<String, Object> values;

  private OrganizationTreeData(Map<String, Object> values) {
    this.values = ImmutableMap.copyOf(values);
  }

  public static OrganizationTreeData of(Map<String, Object> values) {
    return new OrganizationTreeData(values);
  }

  public Map<String, Object> getValues() {
    return values;
  }
}
