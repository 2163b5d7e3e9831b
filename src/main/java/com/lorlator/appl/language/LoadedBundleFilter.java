package com.lorlator.appl.language;

import com.google.common.collect.ImmutableMap;

public class LoadedBundleFilter {
  public LoadedBundleFilter(LanguageBundleManager p0, ImmutableMap<String,LanguageBundle> p1) {
    throw new UnsupportedOperationException("LoadedBundleFilter is not implemented");
  }
}
