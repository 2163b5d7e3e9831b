package com.lorlator.appl.language.validation;

import java.util.List;
import java.util.Map;

public class LocalizedMapValidator {
  public static boolean isValid(Map<String,String> a, List<String> b, List<String> c, List<Object> d, List<Object> e) {
    throw new UnsupportedOperationException("LocalizedMapValidator.isValid is not implemented");
  }
}
