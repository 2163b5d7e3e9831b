package com.lorlator.appl.m;

public class ResolvedAttributes {
  public Object certificateAttributes() {
    throw new UnsupportedOperationException("ResolvedAttributes.certificateAttributes is not implemented");
  }
  public Object instructorValues() {
    throw new UnsupportedOperationException("ResolvedAttributes.instructorValues is not implemented");
  }
  public Object labels() {
    throw new UnsupportedOperationException("ResolvedAttributes.labels is not implemented");
  }
  public Object moduleAttributes() {
    throw new UnsupportedOperationException("ResolvedAttributes.moduleAttributes is not implemented");
  }
  public Object objectives() {
    throw new UnsupportedOperationException("ResolvedAttributes.objectives is not implemented");
  }
  public Object userAttributeExtensions() {
    throw new UnsupportedOperationException("ResolvedAttributes.userAttributeExtensions is not implemented");
  }
  public Object userAttributes() {
    throw new UnsupportedOperationException("ResolvedAttributes.userAttributes is not implemented");
  }
}
