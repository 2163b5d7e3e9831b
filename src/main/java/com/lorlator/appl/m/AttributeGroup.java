package com.lorlator.appl.m;

import java.util.List;

public class AttributeGroup {
  public static final String CERTIFICATE = null;
  public static final String COURSE = null;
  public static final String LEARNER = null;
  public static final String TASK_APPROVER = null;
  public List<String> attributeNames() { return null; }  // TODO for (String key : attributeGroup.attributeNames())
  public String groupKey() { return null; }  // TODO String groupKey = attributeGroup.groupKey();
  public static List<AttributeGroup> values() { return null; }  // TODO for (AttributeGroup attributeGroup : AttributeGroup.values())
}
