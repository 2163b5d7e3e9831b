package com.lorlator.appl.mail;

public class TemplateFields {
  private static Object keys;
  private static Object labelKeys;
  public static Object getKeys() { return keys; }
  public static Object getLabelKeys() { return labelKeys; }
}
