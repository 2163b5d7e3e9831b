package com.lorlator.appl.language.keys;

import java.util.List;
import java.util.Map;

public class LocaleKeyValidator {
  public static boolean containsAny(Map<String,String> a, List<String> b) { return false; }  // TODO if (LocaleKeyValidator.containsAny(localeStringMap, QuestionColumn.excludedKeys())) {
  public static boolean isValid(Map<String,String> a, List<String> b, List c, List<String> d, List e) { return false; }  // TODO if (!LocaleKeyValidator.isValid(localeStringMap, QuestionColumn.fixedKeys(),
}
