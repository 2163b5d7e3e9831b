package com.lorlator.appl.language.keys;

import java.util.List;
import java.util.Map;

public class LocaleKeyValidator {
  public static boolean containsAny(Map<String,String> a, List<String> b) {
    throw new UnsupportedOperationException("LocaleKeyValidator.containsAny is not implemented");
  }
  public static boolean isValid(Map<String,String> a, List<String> b, List c, List<String> d, List e) {
    throw new UnsupportedOperationException("LocaleKeyValidator.isValid is not implemented");
  }
}
