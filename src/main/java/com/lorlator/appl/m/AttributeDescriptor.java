package com.lorlator.appl.m;

public class AttributeDescriptor {
  public Object detailKey() { return null; }  // TODO String value = escapeHtml(bundle.getString(attributeDescriptor.detailKey()));
  public Object detailValue() { return null; }  // TODO if (!Validate.isBlank(attributeDescriptor.detailValue())) {
  public Object nameKey() { return null; }  // TODO final String label = nf.format(buildTitleLabel(bundle.getString(attributeDescriptor.nameKey()), attr
  public Object value() { return null; }  // TODO final String label = nf.format(buildTitleLabel(bundle.getString(attributeDescriptor.nameKey()), attr
}
