package com.lorlator.appl.language;

import com.google.common.collect.ImmutableMap;
import com.lorlator.appl.article.ArticleData;

import java.sql.Connection;
import java.util.Map;

public class LanguageIndexer {
  public LanguageIndexer(Connection p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
    throw new UnsupportedOperationException("LanguageIndexer is not implemented");
  }
  public void fillLanguages(ImmutableMap<String,ArticleData> a) {
    throw new UnsupportedOperationException("LanguageIndexer.fillLanguages is not implemented");
  }
  public void fillLanguages(Map<String,ArticleData> a) {
    throw new UnsupportedOperationException("LanguageIndexer.fillLanguages is not implemented");
  }
}
