package com.lorlator.appl.language;

import com.google.common.collect.Multimap;
import com.lorlator.dao.localized.LocalizedBundle;

import java.util.Set;

public class LanguageBundleIndex {
  public Multimap<String, LocalizedBundle> groupBySet(Set<String> a) {
    throw new UnsupportedOperationException("LanguageBundleIndex.groupBySet is not implemented");
  }
}
