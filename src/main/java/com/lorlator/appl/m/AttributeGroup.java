package com.lorlator.appl.m;

import java.util.List;

public enum AttributeGroup {
  CERTIFICATE, COURSE, LEARNER, TASK_APPROVER;
  public List<String> attributeNames() {
    throw new UnsupportedOperationException("AttributeGroup.attributeNames is not implemented");
  }
  public String groupKey() {
    throw new UnsupportedOperationException("AttributeGroup.groupKey is not implemented");
  }
}
