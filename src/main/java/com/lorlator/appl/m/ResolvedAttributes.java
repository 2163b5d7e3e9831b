package com.lorlator.appl.m;

public class ResolvedAttributes {
  public Object certificateAttributes() { return null; }  // TODO details.setCertificateAttributeList(formatAttributeList(bundle, titleAndIdFormat, resolvedAttributes
  public Object instructorValues() { return null; }  // TODO details.getInstructorDetail().put(key, formatValue(resolvedAttributes.instructorValues().get(key), b
  public Object labels() { return null; }  // TODO final String labelEscaped = escapeHtml(resolvedAttributes.labels().get(key));
  public Object moduleAttributes() { return null; }  // TODO details.setModuleAttributeList(formatAttributeList(bundle, titleAndIdFormat, resolvedAttributes.modu
  public Object objectives() { return null; }  // TODO details.setObjectiveList(formatValues(resolvedAttributes.objectives(), bundle, true));
  public Object userAttributeExtensions() { return null; }  // TODO details.setUserAttributeExtensionList(formatAttributeList(bundle, titleAndIdFormat, resolvedAttribut
  public Object userAttributes() { return null; }  // TODO details.setUserAttributeList(resolvedAttributes.userAttributes().stream()
}
