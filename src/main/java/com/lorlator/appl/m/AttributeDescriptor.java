package com.lorlator.appl.m;

public class AttributeDescriptor {
  public Object detailKey() {
    throw new UnsupportedOperationException("AttributeDescriptor.detailKey is not implemented");
  }
  public Object detailValue() {
    throw new UnsupportedOperationException("AttributeDescriptor.detailValue is not implemented");
  }
  public Object nameKey() {
    throw new UnsupportedOperationException("AttributeDescriptor.nameKey is not implemented");
  }
  public Object value() {
    throw new UnsupportedOperationException("AttributeDescriptor.value is not implemented");
  }
}
