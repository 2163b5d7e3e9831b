package com.lorlator.appl.language.keys;

public enum LearningObjectKey {
  AUDIENCES, DESCRIPTION, DURATION_COMMENTS, OBJECTIVE, SESSION_DESCRIPTION, SESSION_TITLE, SUPPORT_CONTACT, TITLE;
  private String indexPrefix;
  private String key;
  private Object prefix;
  public String getIndexPrefix() { return indexPrefix; }  // BEAN key.startsWith(LearningObjectKey.SESSION_TITLE.getIndexPrefix()) ||
  public String getKey() { return key; }  // BEAN localeMap.put(LearningObjectKey.TITLE.getKey(), getTitle());
  public Object getPrefix() { return prefix; }  // BEAN addListValues(localeMap, getAudiences(), LearningObjectKey.AUDIENCES.getPrefix());
}
