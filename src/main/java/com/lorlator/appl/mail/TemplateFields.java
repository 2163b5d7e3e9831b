package com.lorlator.appl.mail;

public class TemplateFields {
  private static Object keys;
  private static Object labelKeys;
  public static Object getKeys() { return keys; }  // BEAN Option[] options = new Option[TemplateFields.getKeys().length];
  public static Object getLabelKeys() { return labelKeys; }  // BEAN .addElement(StringEscapeUtils.escapeHtml4(b.getString(TemplateFields.getLabelKeys()[i])));
}
