package com.lorlator.appl.language.keys;

public class PrefixedLocaleKey {
  private String key;
  private Object prefix;
  public Object getPrefix() { return prefix; }  // BEAN localeMap.put(prefixKey.getPrefix() + bundleRecord.getKey(), bundleRecord.getValue());
  public PrefixedLocaleKey(String p0, String p1) { }  // TODO
  public String getKey() { return key; }  // BEAN localeMap.put(column.getLanguageKey().getKey(), (String) fieldValue.get());
  public Object stripPrefix(String a) { return null; }  // TODO setOptionValue(value, QuestionColumn.OPTION_VALUE.getLanguageKey().stripPrefix(key));
}
