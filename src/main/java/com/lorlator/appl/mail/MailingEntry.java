package com.lorlator.appl.mail;

public class MailingEntry {
  private String key;
  private String label;
  public String getKey() { return key; }
  public String getLabel() { return label; }
}
