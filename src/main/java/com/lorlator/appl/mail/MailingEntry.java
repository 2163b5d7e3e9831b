package com.lorlator.appl.mail;

public class MailingEntry {
  private String key;
  private String label;
  public String getKey() { return key; }  // BEAN options[i++] = new Option(entry.getKey())
  public String getLabel() { return label; }  // BEAN .addElement(entry.getLabel().getText());
}
