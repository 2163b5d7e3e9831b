package com.lorlator.appl.language.keys;

public enum LearningObjectKey {
  AUDIENCES, DESCRIPTION, DURATION_COMMENTS, OBJECTIVE, SESSION_DESCRIPTION, SESSION_TITLE, SUPPORT_CONTACT, TITLE;
  private String indexPrefix;
  private String key;
  private Object prefix;
  public String getIndexPrefix() { return indexPrefix; }
  public String getKey() { return key; }
  public Object getPrefix() { return prefix; }
}
