package com.lorlator.appl.mail;

public class LocaleEntry {
  public Object label;
  public Object localeId;
}
