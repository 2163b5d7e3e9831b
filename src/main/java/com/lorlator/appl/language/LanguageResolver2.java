package com.lorlator.appl.language;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableTable;
import com.lorlator.appl.Course;
import com.lorlator.appl.assessment.ArticleRecord;
import com.lorlator.appl.assessment.Assessment;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.dao.localized.LocalizedBundle;

import java.sql.Connection;
import java.util.ArrayList;

public class LanguageResolver2 {
  public static ImmutableList<String> getLanguages(User2 a) {
    throw new UnsupportedOperationException("LanguageResolver2.getLanguages is not implemented");
  }
  public static Object resolve(Object a, boolean b, String c, String d, Assessment e, ArticleRecord g, Object h, Object k, Connection m, ContextManager n, Object p) {
    throw new UnsupportedOperationException("LanguageResolver2.resolve is not implemented");
  }
  public static Optional<LanguageBundle> resolve(String a, ImmutableList<String> b, ImmutableTable<String,String,LanguageBundle> c) {
    throw new UnsupportedOperationException("LanguageResolver2.resolve is not implemented");
  }
  public static LearningObjectDescriptor resolveDescriptor(User2 a, Course b) {
    throw new UnsupportedOperationException("LanguageResolver2.resolveDescriptor is not implemented");
  }
  public static Object resolveBundle(User2 a, ArrayList<LocalizedBundle> b) {
    throw new UnsupportedOperationException("LanguageResolver2.resolveBundle is not implemented");
  }
}
