package com.lorlator.appl.manager;

import com.lorlator.appl.language.LanguageBundle;

import java.util.Map;

public class MissingBundlePredicate {
  public MissingBundlePredicate(DrillDownProcessor p0, Map<String,LanguageBundle> p1) {
    throw new UnsupportedOperationException("MissingBundlePredicate is not implemented");
  }
}
